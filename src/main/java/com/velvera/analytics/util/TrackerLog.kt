/*
 * Keeps an in-memory log of tracker events as timestamped strings, newest first and capped at
 * maxSize entries; logging does nothing while maxSize is zero or less, and log and clear lock on
 * the same object.
 */
package com.velvera.analytics.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

object TrackerLog {
    var log = ArrayList<String>()
    var maxSize = 0

    @SuppressLint("SimpleDateFormat")
    fun log(type: String, data: String) {
        if (maxSize > 0) {
            synchronized(this) {
                // A new formatter on each call, since SimpleDateFormat instances are not
                // thread-safe to share.
                val dateFormat = SimpleDateFormat("HH:mm:ss")
                val date = Date()
                val string = StringBuilder()
                    .append(dateFormat.format(date))
                    .append(" ")
                    .append(type)
                    .append(" ")
                    .append(data)
                    .toString()
                // At capacity, drop the oldest entries, which sit at the end of the list.
                while (log.size >= maxSize) {
                    // With maxSize 3 and three entries, one is removed here and the new one goes
                    // in at index 0, leaving three.
                    log.removeAt(log.size - 1)
                }
                log.add(0, string)
            }
        }
    }

    fun clear() {
        synchronized(this) {
            log.clear()
        }
    }
}
