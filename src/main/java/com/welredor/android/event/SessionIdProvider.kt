/*
 * Emits the current session id together with its user id.
 */
package com.welredor.android.event

import io.reactivex.Observable

interface SessionIdProvider {
    fun sessionIdObservable(): Observable<SessionInfo>

    data class SessionInfo(val userId: String, val sessionId: String)
}
