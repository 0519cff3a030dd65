package com.welredor.android.identify.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.welredor.android.common.room.converters.JsonConverters

/**
 * One row per provider tag; identity is null once the provider cleared it.
 */
@Entity(tableName = "aliases")
@TypeConverters(JsonConverters::class)
internal data class AliasEntity(
    @PrimaryKey
    val tag: String,
    val identity: String?,
    val welredorId: String,
    val properties: Map<String, Any?>,
    val sent: Boolean,
    val publishedProperties: Boolean
)
