/*
 * Runs one POST in AsyncTask order: preExecute on the main thread, the request on a background
 * thread, then postExecute on the main thread with the result. Connect and read each time out
 * after 15 seconds. The body is read with HttpGetRequestService.readBody, so both request classes
 * return text in the same newline-joined form.
 */
package com.branonex.httpConnect;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON body off the main thread and hands the response body (or null on any failure or
 * non-2xx status) to the callback.
 */
public class HttpConnectionPost extends AsyncTask<Void, Void, String> {

    private static final String TAG = HttpConnectionPost.class.getSimpleName();
    private final JSONObject body;
    private final HttpCallBack callBack;
    private final String url;

    public HttpConnectionPost(JSONObject body, HttpCallBack callBack, String url) {
        this.body = body;
        this.callBack = callBack;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        callBack.preExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Each timeout is 15000 ms. A server silent for longer raises an exception, which is
            // caught below and yields null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Must be set before getOutputStream, or the connection cannot carry a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Integer division groups status codes by hundred: 201/100 is 2 and passes, while
            // 304/100 is 3 and 404/100 is 4, and both return null.
            if (connection.getResponseCode() / 100 != 2) {
                Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
                return null;
            }
            // Only reached for a 2xx status; the stream is decoded as UTF-8.
            return HttpGetRequestService.readBody(connection);
        } catch (Exception e) {
            Log.w(TAG, "Request failed: " + e);
            return null;
        } finally {
            // Runs on success, on a non-2xx status and after an exception alike. It stays skipped
            // only when the connection was never opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callBack.postExecute(result);
    }
}
