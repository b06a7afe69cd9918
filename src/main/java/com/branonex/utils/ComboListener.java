package com.branonex.utils;

/**
 * Told when a ticked option changes the price shown for an item or combo.
 */
public interface ComboListener {

    void setAmount();
}
