package com.branonex.models;

import com.google.gson.annotations.SerializedName;

/**
 * One "tax_n_currency" row: index 0 tax percentage, 1 currency prefix, 2 transaction fee.
 */
public class TaxAndCurrencyData {

    @SerializedName("Name")
    private String name;
    @SerializedName("Value")
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
