/*
 * Holds one cart line with all amounts kept as text: quantity, price and total_price are Strings,
 * not numbers. Three boolean dietary flags can be set here but have no getters, so they surface
 * only through toString or Gson output. Gson writes and reads fields by name, so renaming a field
 * changes the stored JSON keys. Lines saved under the old name would then load with that field
 * null or false.
 */
package com.branonex.model;

/**
 * One cart line, kept by SessionManager as a Gson list. id identifies the line (menu id plus
 * name), item_id the menu item or combo.
 */
public class Cart {

    private String id;
    private String item_id;
    private String menu_name;
    /**
     * Stored as text, so any arithmetic on quantity needs parsing first.
     */
    private String quantity;
    private String type;
    private String image;
    private String price;
    /**
     * Nothing here ties total_price to price and quantity. Whoever changes the quantity must also
     * set this value.
     */
    private String total_price;
    /**
     * The String vegan and gluten_free values are kept apart from the boolean check flags below,
     * and nothing here syncs them.
     */
    private String vegan;
    private String gluten_free;
    /**
     * Primitive flags default to false when a stored line has no value for them.
     */
    private boolean vegan_check;
    private boolean gluten_check;
    private boolean both_check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getVegan() {
        return vegan;
    }

    public void setVegan(String vegan) {
        this.vegan = vegan;
    }

    public String getGluten_free() {
        return gluten_free;
    }

    public void setGluten_free(String gluten_free) {
        this.gluten_free = gluten_free;
    }

    /**
     * No getter exists for this flag. Its value is seen only through toString or serialization.
     */
    public void setVegan_check(boolean vegan_check) {
        this.vegan_check = vegan_check;
    }

    public void setGluten_check(boolean gluten_check) {
        this.gluten_check = gluten_check;
    }

    public void setBoth_check(boolean both_check) {
        this.both_check = both_check;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields in declaration order, and a null field prints as "null".
        return "Cart{"
                + "id=" + id
                + ", item_id=" + item_id
                + ", menu_name=" + menu_name
                + ", quantity=" + quantity
                + ", type=" + type
                + ", image=" + image
                + ", price=" + price
                + ", total_price=" + total_price
                + ", vegan=" + vegan
                + ", gluten_free=" + gluten_free
                + ", vegan_check=" + vegan_check
                + ", gluten_check=" + gluten_check
                + ", both_check=" + both_check
                + "}";
    }
}
