/*
 * Runs one request with the HTTP method fixed at construction against the first URL passed to
 * execute. preExecute runs on the main thread first, the request runs in the background, and
 * postExecute receives the text or null. Connect and read each time out after 15 seconds. The
 * static readBody is also used by HttpConnectionPost to read its responses.
 */
package com.branonex.httpConnect;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests the URL given to execute() off the main thread and hands the body (or null on any
 * failure or non-2xx status) to the callback.
 */
public class HttpGetRequestService extends AsyncTask<String, Void, String> {

    private static final String TAG = HttpGetRequestService.class.getSimpleName();
    /**
     * Passed to setRequestMethod. A name HttpURLConnection does not accept throws there, is
     * caught, and ends as null.
     */
    private final String method;
    private final HttpCallBack callBack;

    public HttpGetRequestService(String method, HttpCallBack callBack) {
        this.method = method;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        callBack.preExecute();
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only urls[0] is used. Calling execute with no URL throws here, is caught, and hands
            // null to the callback.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A 2xx status passes, for example 200/100 is 2. A 500 gives 5 and returns null after
            // logging.
            if (connection.getResponseCode() / 100 != 2) {
                Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + urls[0]);
                return null;
            }
            return readBody(connection);
        } catch (Exception e) {
            Log.w(TAG, "Request failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callBack.postExecute(result);
    }

    /**
     * Reads the whole stream as UTF-8 line by line and appends '\n' after every line. A body
     * "a\r\nb" therefore comes back as "a\nb\n", and an empty body comes back as "".
     */
    public static String readBody(HttpURLConnection connection) throws java.io.IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        StringBuilder body = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            body.append(line).append('\n');
        }
        reader.close();
        return body.toString();
    }
}
