package com.welredor.android.engine

import com.welredor.android.engine.model.Event

/**
 * Receives new events for the engine to process.
 */
interface EngineEventTracker {
    fun processEvents(events: List<Event>)
}
