// Stand-in for Firebase Crashlytics, written for this project. It does only what the app calls.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Nothing is sent anywhere: log messages go to logcat.
 */
public final class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
