/*
 * One row of the errors table: Room assigns id on insert when it is left at 0, and time is stored
 * through DateConverter so ErrorDao can compare it with Date parameters.
 */
package com.welredor.android.errorreporting.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.welredor.android.common.room.converters.DateConverter

import java.util.Date

@Entity(tableName = "errors")
@TypeConverters(DateConverter::class)
internal data class ErrorEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val time: Date,
    val published: Boolean,
    val userId: String?,
    val domain: String?,
    val url: String?,
    val referrer: String?,
    val errorMessage: String,
    val stackTrace: String?,
    val additionalDetails: String?,
    val userAgent: String
)
