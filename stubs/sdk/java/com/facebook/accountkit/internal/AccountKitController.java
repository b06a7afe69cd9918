// Stand-in for Facebook Account Kit's AccountKitController. Account Kit is discontinued and half of
// its own dependencies are not served, so it cannot load here. It keeps only what the app uses: the
// application context stored by initialize(Context) and handed back by getApplicationContext().
package com.facebook.accountkit.internal;

import android.content.Context;

public final class AccountKitController {

    private static Context applicationContext;

    private AccountKitController() {
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
