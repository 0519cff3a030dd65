/*
 * One engine query's state, parsed from JSON by a Moshi-generated adapter; segmentsSet reads its
 * result and id.
 */
package com.welredor.android.engine.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QueryState(
    val id: String,
    val name: String,
    val tags: List<String>,
    val checksum: String,
    val state: Map<String, Any>,
    val result: Map<String, Any>,
    val activations: Map<String, List<String>>
)
