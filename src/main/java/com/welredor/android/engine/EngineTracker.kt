package com.welredor.android.engine

/**
 * Told of every call made into the JavaScript engine, with its JSON arguments.
 */
interface EngineTracker {
    fun trackCall(method: String, args: Map<String, String>)
}
