package com.branonex.models;

import java.io.Serializable;

/**
 * A menu category from api/get-category.php. Serializable because it travels in fragment
 * arguments.
 */
public class CategoryData implements Serializable {

    private long category_id;
    private String category_name;
    private String category_image;

    public long getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_image() {
        return category_image;
    }
}
