/*
 * One row of the events table: a tracked event with its user, time, session, tags, properties and
 * status.
 */
package com.welredor.android.event.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.welredor.android.common.room.converters.DateConverter
import com.welredor.android.common.room.converters.JsonConverters
import java.util.Date

/**
 * An id of 0 lets Room assign the row id on insert; EventDao counts and trims rows by status, for
 * example PUBLISHED.
 */
@Entity(tableName = "events")
@TypeConverters(DateConverter::class, JsonConverters::class)
data class EventEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val userId: String?,
    val name: String,
    val time: Date,
    val sessionId: String?,
    val visitId: String?,
    val tags: List<Int>,
    val properties: Map<String, Any?>,
    val status: String
)
