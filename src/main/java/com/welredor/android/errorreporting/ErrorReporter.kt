/*
 * Takes an error message to report, with its throwable when one exists.
 */
package com.welredor.android.errorreporting

interface ErrorReporter {
    fun report(message: String, throwable: Throwable? = null)
}
