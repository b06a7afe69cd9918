/*
 * Wraps the loyalty endpoint's answer: a status string and, under the JSON key result, the list of
 * programs.
 */
package com.branonex.models;

import java.util.List;

/**
 * Body of api/get-loyalty.php.
 */
public class GetLoyaltyResponse {

    private String status;
    private List<Loyalty> result;

    public String getStatus() {
        return status;
    }

    public List<Loyalty> getResult() {
        return result;
    }
}
