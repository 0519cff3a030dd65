package com.welredor.android.engine.model

/**
 * An event as the engine sees it; time is a DateAdapter string.
 */
data class Event(
    val name: String,
    val properties: Map<String, Any?>,
    val userId: String,
    val time: String,
    val sessionId: String
)
