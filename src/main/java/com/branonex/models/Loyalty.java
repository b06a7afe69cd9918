/*
 * Describes one loyalty program as the endpoint sends it, with string fields mapped by name.
 * Punches is the only field that has a setter.
 */
package com.branonex.models;

/**
 * A loyalty program from api/get-loyalty.php; punches is filled from the loyalty service.
 */
public class Loyalty {

    /**
     * The name keeps the JSON key's spelling. Renaming the field would leave it null, because Gson
     * matches field names exactly.
     */
    private String loyality_id;
    private String name;
    private String username;
    private String api_id;
    private String punches;
    private String required;

    public String getLoyality_id() {
        return loyality_id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getApi_id() {
        return api_id;
    }

    public String getPunches() {
        return punches;
    }

    public void setPunches(String punches) {
        this.punches = punches;
    }
}
