/*
 * Holds one menu item as Gson reads it from the menu endpoint. Every value except menu_id stays a
 * String, and category_id is the only field with a setter. toString prints every field so that a
 * whole item can be logged in one line.
 */
package com.branonex.models;

/**
 * A menu item. category_id is stamped by the caller (FragmentCardMenu) before the item is stored,
 * so MenuDataManager can find it by category. submenu_list holds JSON
 * {"Item_name":[..],"Item_price":[..]} or "".
 */
public class MenuData {

    /**
     * Gson parses menu_id as a long, so a non-numeric value here makes the whole menu response
     * fail to parse.
     */
    private long menu_id;
    private String category_id;
    private String menu_name;
    private String menu_image;
    /**
     * Both prices are strings and need parsing before any arithmetic.
     */
    private String price;
    private String minimum_price;
    private String menu_status;
    private String menu_description;
    private String serve_for;
    /**
     * Parse this only when it is non-empty: new JSONObject on an empty string throws
     * JSONException.
     */
    private String submenu_list;
    private String vegan;
    /**
     * The misspelling matches the JSON key. Correcting it would stop Gson from filling the field.
     */
    private String gluton_free;

    public long getMenu_id() {
        return menu_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public String getMenu_image() {
        return menu_image;
    }

    public String getPrice() {
        return price;
    }

    public String getMinimum_price() {
        return minimum_price;
    }

    public String getSubmenu_list() {
        return submenu_list;
    }

    public String getVegan() {
        return vegan;
    }

    public String getGluton_free() {
        return gluton_free;
    }

    @Override
    public String toString() {
        return "MenuData{"
                + "menu_id=" + menu_id
                + ", category_id=" + category_id
                + ", menu_name=" + menu_name
                + ", menu_image=" + menu_image
                + ", price=" + price
                + ", minimum_price=" + minimum_price
                + ", menu_status=" + menu_status
                + ", menu_description=" + menu_description
                + ", serve_for=" + serve_for
                + ", submenu_list=" + submenu_list
                + ", vegan=" + vegan
                + ", gluton_free=" + gluton_free
                + "}";
    }
}
