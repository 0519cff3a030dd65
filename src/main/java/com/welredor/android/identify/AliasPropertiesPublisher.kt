/*
 * Publishes stored alias properties that the DAO reports as stale. The publisher passes that
 * stream to publishEach, which sends one setProperties request per alias and, on success, marks
 * the alias as published by its tag and identity. Request errors are turned into Try values, so
 * the stream continues with the remaining aliases. The returned Completable emits no items.
 */
package com.welredor.android.identify

import arrow.core.Try
import com.welredor.android.common.Logger
import com.welredor.android.common.log
import com.welredor.android.common.mapToWelredorException
import com.welredor.android.common.model.RequestError
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.identify.api.IdentifyApi
import com.welredor.android.identify.api.model.SetPropertiesBody
import com.welredor.android.identify.db.AliasDao
import com.welredor.android.identify.db.model.AliasEntity
import com.squareup.moshi.JsonAdapter
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import java.io.IOException

internal class AliasPropertiesPublisher(
    private val api: IdentifyApi,
    private val errorAdapter: JsonAdapter<RequestError>,
    private val dao: AliasDao,
    private val errorReporter: ErrorReporter,
    private val logger: Logger
) {
    /**
     * Each request sends the alias's stored properties under its welredorId. The marking callback
     * passes the alias's tag and identity to the DAO.
     */
    internal fun publish(): Completable =
        dao.stalePropertyAliases().publishEach("alias properties", errorAdapter, errorReporter, logger, { alias ->
            api.setProperties(alias.welredorId, SetPropertiesBody(alias.properties))
        }) { dao.setPropertiesPublished(it.tag, it.identity) }
}

/**
 * Requests each alias of every non-empty list and marks it as published (the last argument) only
 * after a successful request. Each request error becomes a Try.Failure instead of
 * an error signal, so one failed alias does not end the stream for the others.
 */
internal fun <T> Flowable<List<AliasEntity>>.publishEach(
    what: String,
    errorAdapter: JsonAdapter<RequestError>,
    errorReporter: ErrorReporter,
    logger: Logger,
    request: (AliasEntity) -> Single<T>,
    published: (AliasEntity) -> Unit
): Completable =
    filter { it.isNotEmpty() }
        .log(logger, "Attempting to publish $what")
        .flatMap { Flowable.fromIterable(it) }
        .flatMap { alias ->
            request(alias)
                .map<Try<T>> { Try.just(it) }
                .onErrorReturn { Try.raise(it.mapToWelredorException(errorAdapter)) }
                .doOnSuccess {
                    // This runs once per alias. Request errors were already mapped into
                    // Try.Failure above, so the Single always succeeds and this handler sees both
                    // outcomes.
                    when (it) {
                        is Try.Success -> {
                            val response = it.value
                            // The alias is marked only after a successful response. A failed alias
                            // therefore stays unmarked.
                            published(alias)
                            logger.v("Published $what: $response")
                        }

                        is Try.Failure -> {
                            val error = it.exception
                            // If the mapped error is an IOException, it is skipped silently. Every
                            // other failure is sent to the error reporter along with the alias.
                            if (error !is IOException) {
                                errorReporter.report("Unable to publish $what: $alias", error)
                            }
                        }
                    }
                }
                .toFlowable()
        }
        .ignoreElements()
