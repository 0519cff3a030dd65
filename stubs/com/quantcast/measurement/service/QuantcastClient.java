// Stand-in for Quantcast's QuantcastClient: keeps the opt-out per app (SharedPreferences) and the
// session state; events go to the Android log while logging is on and the user has not opted out.
package com.quantcast.measurement.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class QuantcastClient {

    private static final String TAG = "Quantcast";
    private static final String PREFS = "com.quantcast.measurement";
    private static final String KEY_OPT_OUT = "opt_out";

    private static boolean loggingEnabled;
    private static int activeActivities;
    private static Context appContext;

    public static void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static synchronized void activityStart(Activity activity, String apiKey, String userId, String[] labels) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("No Quantcast API Key was passed to the SDK.");
        }
        appContext = activity.getApplicationContext();
        activeActivities++;
        log("activityStart " + activity.getClass().getSimpleName() + " (" + activeActivities + " active)");
    }

    public static synchronized void activityStop() {
        if (activeActivities > 0) activeActivities--;
        log("activityStop (" + activeActivities + " active)");
    }

    /**
     * Events only reach the Android log here, and only while logging is on; Quantcast's client
     * records and uploads them.
     */
    public static void logEvent(String name, String label) {
        log("event " + name + " " + label);
    }

    public static void logEvent(String name, String[] labels) {
        log("event " + name + " " + Arrays.toString(labels));
    }

    public static boolean isOptedOut(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_OPT_OUT, false);
    }

    public static void setOptOut(Context context, boolean optOut) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_OPT_OUT, optOut).apply();
    }

    private static void log(String message) {
        if (loggingEnabled && (appContext == null || !isOptedOut(appContext))) {
            Log.i(TAG, message);
        }
    }
}
