package com.welredor.android.event

import com.welredor.android.engine.EngineStateTracker
import com.welredor.android.event.db.model.EventEntity
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Fetches a user's events: cached ones the engine has seen before, and unprocessed ones it has
 * not. monitor keeps the engine up to date with user and session changes.
 */
interface EventFetcher {
    fun fetchEventsForNewUser(userId: String, includeCached: Boolean): Single<UserEvents>
    fun fetchEventsForExistingUser(userId: String, includeCached: Boolean): Single<UserEvents>
    fun monitor(engine: EngineStateTracker): Completable

    data class UserEvents(val cached: List<EventEntity>, val unprocessed: List<EventEntity>)
}
