/*
 * Emits user ids; AliasStorageImpl takes only the first.
 */
package com.welredor.android.identify

import io.reactivex.Observable

interface UserIdProvider {
    fun userIdObservable(): Observable<String>
}
