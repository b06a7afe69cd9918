package com.branonex.location;

/**
 * Logging entry point used by RewardWalletActivity; passes through to android.util.Log.
 */
public class Log {

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
