/*
 * Emits connectivity status; NetworkErrorHandler waits on it to retry.
 */
package com.welredor.android.network

import io.reactivex.Observable

interface NetworkConnectivityProvider {
    val observable: Observable<Status>

    enum class Status { NOT_CONNECTED, CONNECTED }
}
