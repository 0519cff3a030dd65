package com.welredor.android.engine

import io.reactivex.Observable

/**
 * Emits the segment numbers of the engine as (userId, segments).
 */
interface QuerySegmentsProvider {
    fun querySegmentsObservable(): Observable<Pair<String, List<Int>>>
}
