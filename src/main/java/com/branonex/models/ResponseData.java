/*
 * One status, message and id answer shared by several form posts. Callers test status for success
 * and show msg, such as the refusal for an already registered number.
 */
package com.branonex.models;

/**
 * Body of sign-up, code check and item availability answers.
 */
public class ResponseData {

    private String status;
    private String msg;
    private String id;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ResponseData{"
                + "status=" + status
                + ", msg=" + msg
                + ", id=" + id
                + "}";
    }
}
