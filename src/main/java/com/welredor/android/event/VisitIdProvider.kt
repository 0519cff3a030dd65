/*
 * Supplies the visit id as an Observable of strings.
 */
package com.welredor.android.event

import io.reactivex.Observable

internal interface VisitIdProvider {
    fun visitIdObservable(): Observable<String>
}
