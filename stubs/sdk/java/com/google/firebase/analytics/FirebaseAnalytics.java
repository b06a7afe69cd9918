// Stand-in for Firebase Analytics. The real SDK needs Google Play services and sends events to
// Google, which cannot happen here. It keeps only the members the app calls: events are only
// written to the log, the settings change nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";

        private Param() {
        }
    }

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";

        private Event() {
        }
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "logEvent " + name + " " + (params == null ? "{}" : params.toString()));
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }

    public void setMinimumSessionDuration(long milliseconds) {
    }

    public void setSessionTimeoutDuration(long milliseconds) {
    }
}
