/* STAND-IN for Firebase's FirebaseInstanceId (push token), which needs a Firebase project and
 * Google Play services: there is no push token here, so getToken() answers null. */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
