package com.branonex.models;

import java.util.List;

/**
 * Body of the list endpoints: {"status", "msg", "data": [T]}.
 */
public class DataResponse<T> {

    private String status;
    private String msg;
    private List<T> data;

    public String getStatus() {
        return status;
    }

    public List<T> getData() {
        return data;
    }
}
