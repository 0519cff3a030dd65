/*
 * Gives empty bodies to all seven activity lifecycle callbacks, so a subclass overrides only the
 * events it needs. Once registered with an Application, it still receives every event.
 */
package com.velvera.commonutils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Self-documenting [Application.ActivityLifecycleCallbacks] methods
 * for when implementing every method in [Application.ActivityLifecycleCallbacks] is unnecessary.
 */
abstract class AbstractActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    /**
     * Overrides must keep the nullable Bundle? parameter type declared here.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }
}
