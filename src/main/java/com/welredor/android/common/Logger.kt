package com.welredor.android.common

import androidx.annotation.IntRange

/**
 * Logger interface
 */
interface Logger {

    /**
     * Log a verbose message.
     *
     * @param message the message to log.
     * @param throwable to log.
     */
    fun v(message: String, throwable: Throwable? = null)

    /**
     * Log a debug message.
     *
     * @param message the message to log.
     * @param throwable to log.
     */
    fun d(message: String, throwable: Throwable? = null)

    /**
     * Log a info message.
     *
     * @param message the message to log.
     * @param throwable to log.
     */
    fun i(message: String, throwable: Throwable? = null)

    /**
     * Log a warn message.
     *
     * @param message the message to log.
     * @param throwable to log.
     */
    fun w(message: String, throwable: Throwable? = null)

    /**
     * Log a error message.
     *
     * @param message the message to log.
     * @param throwable to log.
     */
    fun e(message: String, throwable: Throwable? = null)

    /**
     * Set the minimum log level that will be logged.
     *
     * @param level log level.
     */
    fun setLogLevel(@IntRange(from = 2, to = 7) level: Int)
}
