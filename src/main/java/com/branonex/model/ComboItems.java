/*
 * Holds one option of a combo group. Gson fills id, name, image and price by field name, and
 * checked and radioSelectedItem are the selection state the app sets while the user chooses.
 */
package com.branonex.model;

import java.io.Serializable;

/**
 * An option of a combo group. radioSelectedItem is 0 when not selected, else position + 1.
 */
public class ComboItems implements Serializable {

    private String id;
    private String name;
    private String image;
    /**
     * Price stays the String the server sent, so it must be parsed before it is added to a total.
     */
    private String price;
    private boolean checked;
    private int radioSelectedItem;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getRadioSelectedItem() {
        return radioSelectedItem;
    }

    public void setRadioSelectedItem(int radioSelectedItem) {
        this.radioSelectedItem = radioSelectedItem;
    }
}
