package com.velvera.toolkit.util.logging

import timber.log.Timber

/**
 * Logs all levels of diagnostic output that includes Timber's DebugTree and the method it
 * was printed from.
 */
open class BFDebugTree : Timber.DebugTree() {

    /**
     * Appends the calling method to the class-based tag, so a call from MainActivity.onCreate is
     * tagged "MainActivity.onCreate".
     */
    override fun createStackElementTag(element: StackTraceElement): String =
            super.createStackElementTag(element) + "." + element.methodName
}
