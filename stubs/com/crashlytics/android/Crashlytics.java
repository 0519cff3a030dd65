// Stand-in for Crashlytics: logs and caught exceptions go to the Android log (no crash server).
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {

    private static final String TAG = "CrashlyticsCore";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Logged exception", throwable);
    }
}
