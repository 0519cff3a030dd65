/*
 * Emits error quota and event cache limits as configuration values.
 */
package com.welredor.android.config

import io.reactivex.Observable

interface ConfigProvider {
    val configuration: Observable<Configuration>

    data class Configuration(
        val errorQuotaPeriodInSeconds: Long,
        val errorQuotaLimit: Int,
        val eventsCacheSizeLimit: Int
    )
}
