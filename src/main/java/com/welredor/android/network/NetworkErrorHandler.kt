package com.welredor.android.network

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.SingleTransformer
import java.io.IOException

/**
 * Retries a request that failed on I/O once the network has gone down and come back; other
 * errors pass through.
 */
internal class NetworkErrorHandler(private val connectivityProvider: NetworkConnectivityProvider) {
    fun <T> retryWhenConnected(): SingleTransformer<T, T> = SingleTransformer { single ->
        single.retryWhen { errors ->
            errors.flatMap { error ->
                if (error is IOException) reconnected() else Flowable.error(error)
            }
        }
    }

    private fun reconnected(): Flowable<NetworkConnectivityProvider.Status> =
        connectivityProvider.observable
            .skipWhile { it != NetworkConnectivityProvider.Status.NOT_CONNECTED }
            .filter { it != NetworkConnectivityProvider.Status.NOT_CONNECTED }
            .take(1)
            .toFlowable(BackpressureStrategy.LATEST)
}
