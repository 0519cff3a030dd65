/*
 * Parsed poll reply: message, success and error codes, and data with per-key results.
 */
package com.velvera.toolkit.networking.model.spicerack

class MangoResponse(
    val message: String?,
    val data: MangoData,
    val success: Int,
    val error: Int
) {

    class MangoData(
        val source: String,
        val results: Map<String, Float>,
        val pollId: String
    )
}
