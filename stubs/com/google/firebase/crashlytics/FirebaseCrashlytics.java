/*
 * Stand-in for Firebase Crashlytics, class com.google.firebase.crashlytics.FirebaseCrashlytics (not
 * served by any registry). No crash-report backend here: recorded exceptions go to android.util.Log
 * (tag "FirebaseCrashlytics") with the user id set by setUserId.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        this.userId = identifier;
        Log.i(TAG, "setUserId: " + identifier);
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "recordException(null) ignored");
            return;
        }
        Log.e(TAG, "recordException [userId = " + userId + "]", throwable);
    }
}
