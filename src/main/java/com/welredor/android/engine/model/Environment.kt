package com.welredor.android.engine.model

/**
 * Null fields are left out of the JSON, so update_environment only changes what is given.
 */
data class Environment(
    val sessionId: String? = null,
    val segments: Map<String, Map<String, Boolean>>? = null,
    val lookalike: Map<String, Map<String, Double>>? = null
)
