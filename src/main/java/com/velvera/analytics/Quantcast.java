/*
 * Wraps the Quantcast measurement client so that activity start and stop can open and close a
 * measurement session with a stored key. A failed start sets a flag that turns every later start
 * into a no-op. setDebug only takes effect at the next successful start, where it is passed to
 * enableLogging.
 */
package com.velvera.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.velvera.toolkit.util.LogUtil;
import com.quantcast.measurement.service.QuantcastClient;

/**
 * Handles logging configurations relating to Quantcast.
 */
public class Quantcast {

    public static final String TAG = "Quantcast";

    private String mQuantcastKey;

    private boolean mIsDebug;

    /**
     * Set once a start throws and never cleared, so a single failure disables initialization for
     * the lifetime of this instance.
     */
    private boolean mIsQuantcastError;

    public Quantcast(String quantcastKey){
        mQuantcastKey = quantcastKey;
    }

    /**
     * Configures Quantcast client.
     *
     * @param activity the activity.
     */
    public void onActivityStart(Activity activity) {
        // An empty or null key and an earlier failure both skip the client calls entirely.
        if (TextUtils.isEmpty(mQuantcastKey) || mIsQuantcastError) {
            LogUtil.i(TAG, "Skipping Quantcast initialization");
            return;
        }

        final long t0 = System.currentTimeMillis();
        try {
            QuantcastClient.enableLogging(mIsDebug);
            QuantcastClient.activityStart(activity, mQuantcastKey, null, null);
        } catch (Exception e) {
            mIsQuantcastError = true;
            LogUtil.e(TAG, "Error initializing Quantcast; disabling", e);
        }
        // This runs after a failure too, so the elapsed time covers failed attempts; 250 ms logs
        // as 0.25 secs.
        LogUtil.i(TAG, "Finished Quantcast initialization (in "
                + ((System.currentTimeMillis() - t0) / 1000.0) + " secs)");
    }
    
    public void onActivityStop(Activity activity) {
        QuantcastClient.activityStop();
        LogUtil.i(TAG, "Stop Activity: " + activity.getClass().getSimpleName());
    }
    
    public void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }
    
    public void logEvent(String name, String value) {
        QuantcastClient.logEvent(name, value);
    }
    
    public void logEvent(String name, String[] labels) {
        QuantcastClient.logEvent(name, labels);
    }
}
