package com.velvera.toolkit.application;

import android.app.Activity;
import android.app.Application;

import com.velvera.commonutils.AbstractActivityLifecycleCallbacks;

public class BaseApplication extends Application {

    /**
     * Register with {@link Application#registerActivityLifecycleCallbacks}: the app enters the
     * foreground when its first activity starts and the background when its last one stops.
     */
    public abstract static class ApplicationStateCallbacks extends AbstractActivityLifecycleCallbacks {

        private int mStartedActivities;

        public abstract void onApplicationEnterForeground();

        public abstract void onApplicationEnterBackground();

        @Override
        public void onActivityStarted(Activity activity) {
            if (mStartedActivities++ == 0) {
                onApplicationEnterForeground();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mStartedActivities > 0 && --mStartedActivities == 0) {
                onApplicationEnterBackground();
            }
        }
    }
}
