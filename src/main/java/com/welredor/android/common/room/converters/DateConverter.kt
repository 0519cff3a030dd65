/*
 * Room calls these static converters to turn each Date field into a Long column and back, keeping
 * full millisecond precision.
 */
package com.welredor.android.common.room.converters

import androidx.room.TypeConverter
import java.util.Date

/**
 * Dates are stored as epoch milliseconds.
 */
object DateConverter {
    @JvmStatic
    @TypeConverter
    fun dateToTimestamp(date: Date): Long = date.time

    @JvmStatic
    @TypeConverter
    fun fromTimestamp(timestamp: Long): Date = Date(timestamp)
}
