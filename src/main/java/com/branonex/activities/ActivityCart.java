package com.branonex.activities;

/**
 * The cart screen under the name the home grid and the menu pages open.
 */
public class ActivityCart extends ActivityCartNew {
}
