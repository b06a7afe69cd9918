/*
 * Holds one business as Gson reads it from the businesses endpoint, with every value kept as the
 * String the server sent and mapped by field name. Callers get it read-only through getters.
 */
package com.branonex.models;

/**
 * A business from api/get-businesses.php.
 */
public class BusinessData {

    private String id;
    private String company_name;
    private String logo;
    private String special_offer;
    private String website;
    /**
     * Latitude and longitude arrive as strings, and Double.parseDouble throws on an empty or
     * non-numeric value, so check them before building a map position.
     */
    private String lat;
    private String lng;
    private String address;
    private String city;
    private String state;
    private String country;

    public String getCompany_name() {
        return company_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getSpecial_offer() {
        return special_offer;
    }

    public String getWebsite() {
        return website;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }
}
