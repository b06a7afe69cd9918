/*
 * Holds one restaurant location as Gson reads it. Callers can read only the address.
 */
package com.branonex.models;

/**
 * A restaurant location from api/get-locations.php.
 */
public class LocationData {

    private String id;
    private String address;
    private String lat;
    private String lng;

    public String getAddress() {
        return address;
    }
}
