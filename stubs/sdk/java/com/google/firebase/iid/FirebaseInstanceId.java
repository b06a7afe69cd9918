// Stand-in for Firebase Instance ID. The real SDK needs Google Play services and a push service,
// which do not exist here, so there is never a push token: getToken() returns null.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
