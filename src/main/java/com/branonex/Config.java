package com.branonex;

/**
 * Backend address. Every URL the app calls derives from the system property "branonex.server"
 * (no trailing slash), read when this class loads.
 */
public class Config {

    public static String ADMIN_PANEL_URL = System.getProperty("branonex.server", "http://localhost:8080");
}
