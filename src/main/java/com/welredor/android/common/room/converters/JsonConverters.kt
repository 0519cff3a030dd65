/*
 * Room converters that store tag lists and property maps as JSON text and read them back, using
 * one shared Moshi instance. A stored JSON null reads back as an empty list or map.
 */
package com.welredor.android.common.room.converters

import androidx.room.TypeConverter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Tags and property maps are stored as JSON. Numbers in properties come back as Double.
 */
object JsonConverters {
    /**
     * Built once and shared by both adapters, since Moshi's built-in adapters already cover lists,
     * maps and primitives.
     */
    private val moshi = Moshi.Builder().build()
    private val tagsAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Integer::class.java))
    /**
     * Any values go through Moshi's object adapter, which reads nested objects as maps and arrays
     * as lists.
     */
    private val propertiesAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    @JvmStatic
    @TypeConverter
    fun tagsToJson(tags: List<@JvmSuppressWildcards Int>): String = tagsAdapter.toJson(tags)

    @JvmStatic
    @TypeConverter
    fun jsonToTags(json: String): List<Int> = tagsAdapter.fromJson(json) ?: emptyList()

    @JvmStatic
    @TypeConverter
    fun propertiesToJson(properties: Map<String, @JvmSuppressWildcards Any?>): String = propertiesAdapter.toJson(properties)

    @JvmStatic
    @TypeConverter
    fun jsonToProperties(json: String): Map<String, Any?> = propertiesAdapter.fromJson(json) ?: emptyMap()
}
