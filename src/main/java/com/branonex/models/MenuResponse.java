/*
 * Unwraps the menu endpoint's nested shape. Each entry of data is an object whose menu key holds a
 * MenuData, so callers call getData and then getMenu on each entry.
 */
package com.branonex.models;

import java.util.List;

/**
 * Body of api/get-menu-data-by-category.php: {"status", "data": [{"menu": MenuData}]}.
 */
public class MenuResponse {

    private String status;
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Exists only to match the {"menu": ...} wrapper around each item.
     */
    public static class Data {

        private MenuData menu;

        public MenuData getMenu() {
            return menu;
        }

        @Override
        public String toString() {
            return "Data{" + "menu=" + menu + "}";
        }
    }
}
