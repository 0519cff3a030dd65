/*
 * Each call makes a new random UUID, which every subscriber to that Observable then receives.
 */
package com.welredor.android.event

import io.reactivex.Observable

import java.util.UUID

internal class VisitIdProviderImpl : VisitIdProvider {
    override fun visitIdObservable(): Observable<String> = Observable.just(UUID.randomUUID().toString())
}
