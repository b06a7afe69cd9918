/*
 * Holds one payment method from an endpoint that returns a bare JSON array of these. Callers
 * branch on getId and use getKey for the matching provider.
 */
package com.branonex.models;

/**
 * A payment method: id "1" pay at restaurant, "2" Stripe, "3" PayPal.
 */
public class PaymentResponse {

    private String id;
    private String payment_method;
    private String key;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        // Prints all three fields, the key included.
        return "PaymentResponse{"
                + "id=" + id
                + ", payment_method=" + payment_method
                + ", key=" + key
                + "}";
    }
}
