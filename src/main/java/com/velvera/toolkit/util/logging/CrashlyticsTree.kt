package com.velvera.toolkit.util.logging

import com.crashlytics.android.Crashlytics
import timber.log.Timber

/**
 * Forwards every log line to Crashlytics, and the exception of a logged error as a caught
 * exception.
 */
class CrashlyticsTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Crashlytics.log(priority, tag, message)
        if (t != null) {
            Crashlytics.logException(t)
        }
    }
}
