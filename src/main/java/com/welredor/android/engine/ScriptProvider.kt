package com.welredor.android.engine

import io.reactivex.Observable

/**
 * The engine script: the first value is the initial load, later values are reloads.
 */
interface ScriptProvider {
    val script: Observable<String>
}
