package com.welredor.android.event

import com.welredor.android.engine.EngineEventTracker
import com.welredor.android.engine.QuerySegmentsProvider
import io.reactivex.Completable

/**
 * Passes new events to the engine, tagged with its current segments.
 */
interface EventProcessor {
    fun process(tracker: EngineEventTracker, segments: QuerySegmentsProvider): Completable
}
