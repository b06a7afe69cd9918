package com.branonex.models;

/**
 * A restaurant location from api/get-locations.php.
 */
public class LocationData {

    private String id;
    private String address;
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
