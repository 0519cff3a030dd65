package com.velvera.toolkit.util.logging

import android.util.Log

/**
 * Logs WARN, ERROR and ASSERT diagnostic output that includes Timber's DebugTree and the method it
 * was printed from.
 */
open class BFProdTree : BFDebugTree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Log.INFO is 4, so only WARN (5), ERROR (6) and ASSERT (7) are passed on.
        if (priority > Log.INFO) {
            super.log(priority, tag, message, t)
        }
    }
}
