/*
 * Holds the backend access key and a check for whether the device has a connected active network.
 */
package com.branonex.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * Access key the backend expects in the "accesskey" query parameter.
     */
    public static String ACCESS_KEY = "12345";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null. That case is treated as offline rather than allowed to
        // throw.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline. A connected network
        // still does not prove the backend is reachable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
