/*
 * Holds one offer as the offers endpoint returns it, with every value a String mapped by field
 * name. Being Serializable lets it travel in an Intent extra or a Bundle.
 */
package com.branonex.models;

import java.io.Serializable;

/**
 * An offer from api/get-offers.php.
 */
public class OfferResponse implements Serializable {

    private String id;
    private String offer_name;
    private String actual_price;
    private String expiry_date;
    private String percentage;
    private String menu_image;
    private String offer_description;

    public String getOffer_name() {
        return offer_name;
    }

    public String getActual_price() {
        return actual_price;
    }

    /**
     * The expiry date is passed through exactly as sent and is never parsed here.
     */
    public String getExpiry_date() {
        return expiry_date;
    }

    /**
     * The percentage and actual_price values are text, so any discount arithmetic must parse them
     * first.
     */
    public String getPercentage() {
        return percentage;
    }

    public String getMenu_image() {
        return menu_image;
    }

    public String getOffer_description() {
        return offer_description;
    }
}
