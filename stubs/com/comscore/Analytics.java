// Stand-in for comScore's Analytics: holds the configuration and the started/foreground state.
package com.comscore;

import android.content.Context;
import android.util.Log;

public class Analytics {

    private static final Configuration configuration = new Configuration();
    private static Context appContext;
    private static int foregroundCount;

    public static Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Here start only keeps the context and logs, while comScore's library begins collecting and
     * sending measurements.
     */
    public static synchronized void start(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            Log.i("comScore", "started with " + configuration.getPublisherConfigurations().size() + " client(s)");
        }
    }

    public static synchronized void notifyEnterForeground() {
        foregroundCount++;
    }

    public static synchronized void notifyExitForeground() {
        if (foregroundCount > 0) foregroundCount--;
    }
}
