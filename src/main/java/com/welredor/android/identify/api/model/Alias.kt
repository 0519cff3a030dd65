/*
 * Carries one alias: id and tag strings plus an integer priority.
 */
package com.welredor.android.identify.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Alias(
    val id: String,
    val tag: String,
    val priority: Int
)
