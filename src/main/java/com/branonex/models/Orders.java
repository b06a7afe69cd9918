/*
 * Holds one past order from the orders endpoint, with every field a String as the server sent it.
 * Totals and the timestamp must therefore be parsed before any arithmetic or sorting.
 */
package com.branonex.models;

/**
 * A past order of this device from api/get-orders.php.
 */
public class Orders {

    private String order_id;
    private String name;
    private String email;
    private String phone;
    private String comment;
    private String location;
    /**
     * Keeps the order lines as the raw text the server stored. This class does not split them.
     */
    private String order_list;
    private String total_order_amount;
    private String date_time;
    /**
     * The order type is returned as text, so callers compare it as a string.
     */
    private String order_type;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getComment() {
        return comment;
    }

    public String getLocation() {
        return location;
    }

    public String getOrder_list() {
        return order_list;
    }

    public String getTotal_order_amount() {
        return total_order_amount;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getOrder_type() {
        return order_type;
    }
}
