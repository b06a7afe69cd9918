// Stand-in for Firebase's FirebaseApp. The real Firebase SDK needs Google Play services and a
// google-services configuration, neither of which exists here. It keeps only initializeApp(Context).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
