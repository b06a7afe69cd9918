package com.branonex.model;

import java.io.Serializable;
import java.util.List;

/**
 * An option group of a combo; selection is the number of options that may be ticked.
 */
public class ComboItemsResponse implements Serializable {

    private String title;
    private String selection;
    private List<ComboItems> items_list;

    public String getTitle() {
        return title;
    }

    public String getSelection() {
        return selection;
    }

    public List<ComboItems> getItems_list() {
        return items_list;
    }

    public void setItems_list(List<ComboItems> items_list) {
        this.items_list = items_list;
    }
}
