/*
 * Formats times as strings in three ways. Elapsed time becomes unpadded day:hour:minute:second
 * counts. A seconds-based timestamp becomes a localized relative age picked from string resources.
 * A millisecond time becomes local wall-clock time.
 */
package com.velvera.commonutils

import android.content.res.Resources
import java.util.Calendar
import android.text.format.DateUtils as AndroidDateUtils

object DateUtils {
    /**
     * A month here is four weeks, so 28 days.
     */
    private const val MONTH_IN_MILLIS = 4 * 7 * 24 * 60 * 60 * 1000L
    /**
     * Returns the elapsed time in the format DD:HH:MM:SS
     */
    fun formatElapsedTime(elapsedTime: Long): String {
        // Example: 90061000 ms gives 90061 s, 1501 min, 25 h and 1 day, so the result is 1:1:1:1,
        // with no zero padding.
        var elapsedSeconds = elapsedTime / 1000
        var elapsedMinutes = elapsedSeconds / 60
        val elapsedHours = elapsedMinutes / 60
        val elapsedDays = elapsedHours / 24

        elapsedSeconds %= 60
        elapsedMinutes %= 60

        return "$elapsedDays:${elapsedHours % 24}:$elapsedMinutes:$elapsedSeconds"
    }

    fun formatTimeAdded(resources: Resources, updatedAt: Long): String {
        val currentTime = System.currentTimeMillis()
        // updatedAt is in seconds. A future time gives a negative difference and lands in the
        // just-now branch.
        val timeDiff = currentTime - (updatedAt * 1000)

        val yearDiff = timeDiff / AndroidDateUtils.YEAR_IN_MILLIS
        val monthDiff = timeDiff / MONTH_IN_MILLIS
        val dayDiff = timeDiff / AndroidDateUtils.DAY_IN_MILLIS
        val hourDiff = timeDiff / AndroidDateUtils.HOUR_IN_MILLIS
        // Thresholds are checked in order. For example, a 3-day gap passes the hour and yesterday
        // checks and formats as 3 days, while 10 days gives 1 week.
        if (hourDiff < 1) {
            return resources.getString(R.string.timestamp_just_now)
        } else if (hourDiff < 24) {
            return resources.getQuantityString(R.plurals.timestamp_hours, hourDiff.toInt(), hourDiff)
        } else if (dayDiff < 2) {
            return resources.getString(R.string.timestamp_yesterday)
        } else if (dayDiff < 7) {
            return resources.getString(R.string.timestamp_days, dayDiff.toString())
        } else if (dayDiff < 28) {
            val weekDiffInt = dayDiff.toInt() / 7
            return resources.getQuantityString(R.plurals.timestamp_weeks, weekDiffInt, weekDiffInt)
        } else if (monthDiff < 12) {
            return resources.getQuantityString(R.plurals.timestamp_months, monthDiff.toInt(), monthDiff)
        } else if (yearDiff < 2) {
            return resources.getString(R.string.timestamp_year)
        } else {
            return resources.getString(R.string.timestamp_years, yearDiff.toString())
        }
    }

    fun formatTimestamp(ms: Long): String {
        // Uses the default time zone. The return inside apply exits the whole function, and the
        // fields are unpadded.
        Calendar.getInstance().apply {
            timeInMillis = ms
            return "${get(Calendar.HOUR_OF_DAY)}:${get(Calendar.MINUTE)}:${get(Calendar.SECOND)}.${get(Calendar.MILLISECOND)}"
        }
    }
}
