package com.branonex.models;

/**
 * An optional extra of a menu item and whether the user ticked it.
 */
public class SubMenuItem {

    private String name;
    private String price;
    private boolean checked;

    public SubMenuItem(String name, String price) {
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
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
}
