/*
 * Carries the status and message that the reservation call returns, mapped by Gson field name.
 */
package com.branonex.models;

/**
 * Body of api/add_reservation_demo.php.
 */
public class CheckoutResponse {

    private String status;
    private String msg;
    private String orderId;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
