/*
 * Keeps the number of published events near the configured cache size limit. Each new limit from
 * the configuration restarts a watch on the published count. When the count has been quiet for ten
 * seconds and is above the limit, the DAO trims to that limit and the result is logged.
 */
package com.welredor.android.event

import com.welredor.android.common.Logger
import com.welredor.android.config.ConfigProvider
import com.welredor.android.event.db.EventDao

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

internal class EventLimiter(
    private val configProvider: ConfigProvider,
    private val eventDao: EventDao,
    private val logger: Logger
) {

    /**
     * Nothing runs until the returned Completable is subscribed. It emits no items and only ends
     * if a source ends or fails.
     */
    internal fun limit(): Completable =
        configProvider.configuration
            .map { it.eventsCacheSizeLimit }
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { limit ->
                eventDao.countPublishedEvents()
                    .debounce(DEBOUNCE_TIME_IN_SECONDS, TimeUnit.SECONDS)
                    .filter { it > limit }
                    .doOnNext {
                        logger.v("""
                            Removing events:
                            Event size ($it) has exceeded event limit ($limit)
                            """.trimIndent())
                    }
                    .switchMap {
                        Flowable.fromCallable {
                            eventDao.limitPublishedEvents(limit)
                        }
                    }
                    .doOnNext { logger.v("Removed $it events") }
            }
            .ignoreElements()

    companion object {
        const val DEBOUNCE_TIME_IN_SECONDS = 10L
    }
}
