/*
 * Records an error in the local ErrorDao if the count of recent errors is under a configured
 * quota. report reads the first user id and configuration, computes a cutoff from the quota
 * period, and counts the errors stored since then. It inserts an ErrorEntity only when that count
 * is below the limit. It then calls dropErrors with the same cutoff. The whole chain runs
 * asynchronously, and failures go to the logger instead of the caller.
 */
package com.welredor.android.errorreporting

import com.welredor.android.common.Logger
import com.welredor.android.common.UserAgentProvider
import com.welredor.android.config.ConfigProvider
import com.welredor.android.context.ClientContextProvider
import com.welredor.android.errorreporting.db.ErrorDao
import com.welredor.android.errorreporting.db.model.ErrorEntity
import com.welredor.android.identify.UserIdProvider
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.subscribeBy
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.Date

/**
 * currentTimeFunc supplies epoch milliseconds, both for the quota window and for each entry's
 * timestamp.
 */
class ErrorReporterImpl internal constructor(
    private val configProvider: ConfigProvider,
    private val dao: ErrorDao,
    private val userIdProvider: UserIdProvider,
    private val userAgentProvider: UserAgentProvider,
    private val clientContext: ClientContextProvider,
    private val logger: Logger,
    private val currentTimeFunc: () -> Long
) : ErrorReporter {

    override fun report(message: String, throwable: Throwable?) {
        // Catches only exceptions raised while building or subscribing to the chain; later
        // failures reach onError.
        try {

            // Each source contributes only its first value; if either ends without a value,
            // firstOrError fails and the error is logged.
            Singles
                .zip(
                    userIdProvider.userIdObservable().firstOrError(),
                    configProvider.configuration.firstOrError()
                )
                .flatMapCompletable { (userId, config) ->
                    val since =
                        Date(currentTimeFunc() - (config.errorQuotaPeriodInSeconds * 1000L))

                    // Worked example: with a period of 60 seconds and a current time of 1,000,000
                    // ms, the cutoff is 940,000 ms; with a limit of 10 and a count of 10, nothing
                    // is inserted.
                    dao
                        .countErrors(since)
                        .firstOrError()
                        .doOnSuccess { count ->
                            if (count < config.errorQuotaLimit) {
                                dao.reportError(
                                    ErrorEntity(
                                        time = Date(currentTimeFunc()),
                                        published = false,
                                        userId = userId,
                                        errorMessage = message,
                                        additionalDetails = throwable?.localizedMessage,
                                        stackTrace = throwable?.let(this::stackTraceToString),
                                        userAgent = userAgentProvider.userAgent,
                                        domain = clientContext.domain(),
                                        url = clientContext.url(),
                                        referrer = clientContext.referrer()
                                    )
                                )
                            }

                            // Runs whether or not the new error was stored.
                            dao.dropErrors(since)
                        }.ignoreElement()
                }
                .subscribeBy(
                    onError = { logger.e("Could not report error", it) },
                    onComplete = {}
                )
        } catch (t: Throwable) {
            logger.e("Unhandled exception starting reporting error", t)
        }
    }

    private fun stackTraceToString(t: Throwable): String {
        val outputStream = ByteArrayOutputStream()
        // The trace also includes any chained causes that printStackTrace prints.
        t.printStackTrace(PrintStream(outputStream))
        return outputStream.toString("UTF-8")
    }
}
