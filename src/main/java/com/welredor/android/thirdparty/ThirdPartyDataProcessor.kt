package com.welredor.android.thirdparty

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Keeps third-party data (provider to groups) up to date while process runs.
 */
interface ThirdPartyDataProcessor {
    fun process(): Completable
    fun thirdPartyDataObservable(): Observable<Map<String, List<String>>>
}
