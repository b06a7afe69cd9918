/*
 * Holds one combo category as Gson reads it from the combo endpoint: its id, its name and the
 * combos it groups, all read through getters only.
 */
package com.branonex.model;

import java.io.Serializable;
import java.util.List;

/**
 * A combo category from api/get-combos.php.
 */
public class ComboCategory implements Serializable {

    private String category_id;
    private String category_name;
    private List<Combo> combos;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public List<Combo> getCombos() {
        return combos;
    }
}
