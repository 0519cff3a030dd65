package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState
import io.reactivex.Observable

/**
 * Emits the query states of the engine as (userId, states).
 */
interface QueryStateProvider {
    val queryStatesObservable: Observable<Pair<String, Map<String, QueryState>>>
}
