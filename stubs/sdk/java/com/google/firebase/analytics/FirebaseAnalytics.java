// Stand-in for Firebase Analytics. The real SDK needs Google Play services and sends events to
// Google, which cannot happen here. It keeps only the members the app calls: logged events are kept
// in memory (and written to the log), the settings are stored.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<String> events = new ArrayList<>();
    private boolean analyticsCollectionEnabled = true;
    private long minimumSessionDuration;
    private long sessionTimeoutDuration;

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
        String event = name + " " + (params == null ? "{}" : params.toString());
        events.add(event);
        Log.d(TAG, "logEvent " + event);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        analyticsCollectionEnabled = enabled;
    }

    public void setMinimumSessionDuration(long milliseconds) {
        minimumSessionDuration = milliseconds;
    }

    public void setSessionTimeoutDuration(long milliseconds) {
        sessionTimeoutDuration = milliseconds;
    }
}
