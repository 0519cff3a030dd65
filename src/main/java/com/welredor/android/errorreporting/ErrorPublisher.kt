/*
 * Uploads stored error reports while the device has a network connection. publish follows
 * connectivity changes; on each change to connected it subscribes to the DAO's unpublished errors,
 * and on disconnect switchMapCompletable disposes that work. Each non-empty batch is sent one
 * request per error, and an error is marked reported on success or on a 4xx response. Other
 * failures are swallowed, so that error is left unmarked and the stream keeps running.
 */
package com.welredor.android.errorreporting

import com.welredor.android.common.Logger
import com.welredor.android.common.log
import com.welredor.android.errorreporting.api.ErrorApi
import com.welredor.android.errorreporting.api.model.ReportErrorBody
import com.welredor.android.errorreporting.db.ErrorDao
import com.welredor.android.errorreporting.db.model.ErrorEntity
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.network.NetworkErrorHandler
import io.reactivex.Completable
import io.reactivex.Observable
import retrofit2.HttpException

internal class ErrorPublisher(
    private val api: ErrorApi,
    private val dao: ErrorDao,
    private val networkConnectivityProvider: NetworkConnectivityProvider,
    private val networkErrorHandler: NetworkErrorHandler,
    private val logger: Logger
) {
    /**
     * distinctUntilChanged stops repeated statuses of the same kind from restarting the upload;
     * Completable.never holds the switch idle until the next connected state.
     */
    internal fun publish(): Completable =
        networkConnectivityProvider
            .observable
            .map { it != NetworkConnectivityProvider.Status.NOT_CONNECTED }
            .distinctUntilChanged()
            .switchMapCompletable { connected -> if (connected) publishErrors() else Completable.never() }

    /**
     * Empty batches are dropped before logging, so only real work is logged and sent.
     */
    private fun publishErrors() =
        dao.unpublishedErrors()
            .filter { it.isNotEmpty() }
            .log(logger, "Attempting to publish errors")
            .flatMapCompletable { list -> publishAllErrors(list) }

    /**
     * flatMapCompletable subscribes to every request in the batch without waiting for the previous
     * one, so the uploads can overlap.
     */
    private fun publishAllErrors(list: List<ErrorEntity>) = Observable
        .fromIterable(list)
        .flatMapCompletable { error ->
            api.reportError(error.toReportErrorBody())
                .toSingleDefault(true)
                .compose(networkErrorHandler.retryWhenConnected())
                .ignoreElement()
                // If its a client error don't retry, and let the dao handler mark this as complete
                .doOnError { if (it is HttpException && it.code() in 400..499) dao.setReported(error.id) }
                .doOnComplete { dao.setReported(error.id) }
                .onErrorComplete()
        }

    /**
     * Copies the stored fields one for one into the request body; the entity's id, time and
     * published flag are not sent.
     */
    private fun ErrorEntity.toReportErrorBody() =
        ReportErrorBody(
            userId = userId,
            errorMessage = errorMessage,
            additionalDetails = additionalDetails,
            stackTrace = stackTrace,
            userAgent = userAgent,
            domain = domain,
            url = url,
            referrer = referrer
        )
}
