/*
 * Room row for the events table; id is the primary key, so equal ids collide on insert.
 */
package com.velvera.commonutils.shoebox

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "events")
data class AnalyticsEventEntity(
    @PrimaryKey val id: Long,
    val service: String,
    val event: String,
    val log: String,
    val timestamp: Long
)
