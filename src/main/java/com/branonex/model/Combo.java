/*
 * Describes a combo. It is Serializable, so it can travel in a Bundle or Intent. Every field is
 * read-only except total_price, which is the only field with a setter.
 */
package com.branonex.model;

import java.io.Serializable;
import java.util.List;

/**
 * A combo; status "1" means in stock. items are its option groups; total_price follows the
 * ticked options.
 */
public class Combo implements Serializable {

    private String id;
    private String name;
    private String image;
    private String price;
    private String status;
    private String vegan;
    /**
     * The field name is the JSON key Gson uses, so it must keep this spelling to match stored
     * data.
     */
    private String gluton_free;
    private String total_price;
    /**
     * Holds ComboItemsResponse entries and is null when the data has no items value.
     */
    private List<ComboItemsResponse> items;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getVegan() {
        return vegan;
    }

    public String getGluton_free() {
        return gluton_free;
    }

    public String getTotal_price() {
        return total_price;
    }

    /**
     * The only setter here; the other fields get their values only from deserialization.
     */
    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public List<ComboItemsResponse> getItems() {
        return items;
    }
}
