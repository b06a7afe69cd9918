package com.branonex.httpConnect;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.branonex.Config;

/**
 * URLs of the backend, all derived from Config.ADMIN_PANEL_URL when this class loads, and a
 * keyboard helper.
 */
public class Cons {

    private static final String SERVER = Config.ADMIN_PANEL_URL;

    public static String BASE_URL = SERVER + "/";
    public static String BASE_IMAGE_URL = SERVER + "/upload/images/";
    public static String BASE_IMAGE_URL1 = SERVER + "/upload/category/";
    public static String COMBO_IMAGE = SERVER + "/upload/combo/";
    public static String GET_PAYMENT = SERVER + "/api/get-payment-method.php";
    public static String HOME_GET_OFFER = SERVER + "/api/get-offers.php";
    public static String TOKEN_API = SERVER + "/api/register-device.php";
    // Both end with the query parameter that takes the loyalty user name.
    public static String CHECK_IN = SERVER + "/limeApi?ev=checkIn&user=";
    public static String LOYALTY_PROGRESS = SERVER + "/limeApi?ev=loyaltyProgramProgress&user=";
    public static String USER_AGENT = "Android";

    public static void hideSoftKey(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
