@file:JvmName("RxLog")

package com.welredor.android.common

import io.reactivex.Flowable

/**
 * Logs the message, with the item, at verbose level for every item that passes.
 */
internal fun <T> Flowable<T>.log(logger: Logger, message: String): Flowable<T> =
    doOnNext { logger.v("$message: $it") }
