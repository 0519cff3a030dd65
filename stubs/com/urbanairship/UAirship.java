// Stand-in for Urban Airship's UAirship: takeOff builds the singleton with its PushManager and
// calls the ready callback; there is no push service behind it.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {

    private static volatile UAirship sharedAirship;

    private final AirshipConfigOptions configOptions;
    private final PushManager pushManager;

    private UAirship(Application application, AirshipConfigOptions configOptions) {
        this.configOptions = configOptions;
        this.pushManager = new PushManager(application);
    }

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        if (application == null) throw new IllegalArgumentException("Application argument must not be null");
        synchronized (UAirship.class) {
            if (sharedAirship == null) {
                sharedAirship = new UAirship(application, options);
            }
        }
        // The callback runs on every call, at once, on the caller's thread, and always gets the
        // first instance. Urban Airship takes off asynchronously and ignores any takeOff after the
        // first.
        if (readyCallback != null) {
            readyCallback.onAirshipReady(sharedAirship);
        }
    }

    public static UAirship shared() {
        UAirship airship = sharedAirship;
        if (airship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return airship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return configOptions;
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }
}
