package com.branonex.notification;

import android.app.Application;

import com.facebook.accountkit.internal.AccountKitController;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The Application: sets up analytics and the Account Kit context before any screen starts.
 */
public class NotificationHandler extends Application {

    private static FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AccountKitController.initialize(this);
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }
}
