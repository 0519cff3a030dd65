package com.welredor.android.common

import android.util.Log
import arrow.core.getOrElse
import arrow.core.toOption
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.text.chunkedSequence

/**
 * Internal logger, for better or worse uses [Log]
 *
 */
internal object LoggerImpl : Logger {

    const val TAG = "Welredor"
    /**
     * Until setLogLevel lowers it, only ERROR and ASSERT messages are printed.
     */
    private var logLevel = Log.ERROR

    override fun setLogLevel(level: Int) {
        logLevel = level
    }

    override fun v(message: String, throwable: Throwable?) {
        return log(Log.VERBOSE, message, throwable)
    }

    override fun d(message: String, throwable: Throwable?) {
        return log(Log.DEBUG, message, throwable)
    }

    override fun i(message: String, throwable: Throwable?) {
        return log(Log.INFO, message, throwable)
    }

    override fun w(message: String, throwable: Throwable?) {
        return log(Log.WARN, message, throwable)
    }

    override fun e(message: String, throwable: Throwable?) {
        return log(Log.ERROR, message, throwable)
    }

    private fun log(level: Int, message: String, throwable: Throwable?) {
        // Messages below the threshold return here, before any stack trace is formatted.
        if (level < logLevel) {
            return
        }

        // A throwable's stack trace goes after the message on a new line; without one, the message
        // is printed unchanged.
        throwable
                .toOption()
                .map { message + "\n" + stackTraceToString(it) }
                .getOrElse(MessageSupplier(message))
                .let { withStacktrace ->
                    printLog(level, withStacktrace)
                }
    }

    private fun stackTraceToString(throwable: Throwable): String {
        val errorAsString = StringWriter(256)
        // Autoflush is off, so the writer is flushed before the buffer is read.
        val pw = PrintWriter(errorAsString, false)
        throwable.printStackTrace(pw)
        pw.flush()
        return errorAsString.toString()
    }

    private fun printLog(level: Int, message: String) {
        // Messages under 4000 characters print in one call. Longer ones are split on line breaks
        // first.
        if (message.length < LOG_MAX_LENGTH) {
            if (level == Log.ASSERT) {
                Log.wtf(TAG, message)
            } else {
                Log.println(level, TAG, message)
            }

            return
        }

        // If the message is longer than the max length, then break it into Chunks and send
        // to Log.
        message
                // Split by line, then ensure each line fits into the API's limit
                .lineSequence()
                .flatMap(ChunkSplitter::splitLine)
                .forEach { part ->
                    if (level == Log.ASSERT) {
                        // Each chunk is its own log call, so a 9000-character line prints as 4000,
                        // 4000 and 1000.
                        Log.wtf(TAG, part)
                    } else {
                        Log.println(level, TAG, part)
                    }
                }
    }

    private class MessageSupplier(private val message: String) : () -> String {

        override fun invoke(): String =
                message
    }

    private object ChunkSplitter {

        /**
         * Split String into chunks that are 4000 length
         */
        fun splitLine(line: String): Sequence<String> =
                line.chunkedSequence(LOG_MAX_LENGTH)
    }
}

/**
 * Max length that the android API can handle in a single log statement. It's actually higher, but 4k is a nice round number.
 */
private const val LOG_MAX_LENGTH = 4000
