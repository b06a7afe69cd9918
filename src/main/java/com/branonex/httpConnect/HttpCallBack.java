package com.branonex.httpConnect;

/**
 * Callbacks of HttpGetRequestService and HttpConnectionPost, both run on the main thread.
 */
public interface HttpCallBack {

    void preExecute();

    /**
     * result is the response body, or null when the request failed.
     */
    void postExecute(String result);
}
