/*
 * Collects authentication query parameters in a mutable map and returns them through
 * RetrofitUtils.buildSanitizedMap; the self type T makes each setter return the subclass for
 * chaining.
 */
package com.velvera.toolkit.networking.helpers

import androidx.collection.ArrayMap

import com.velvera.toolkit.util.retrofit.RetrofitUtils

/**
 * Mapping for common authentication params.
 */
open class BaseAuthParamBuilder<T: BaseAuthParamBuilder<T>> {
    companion object {
        private const val PARAM_SESSION_KEY = "session_key"
    }

    var paramMap: MutableMap<String, String> = ArrayMap<String, String>()

    /**
     * A null key leaves any earlier value in place; a non-null one, empty included, replaces it.
     */
    fun sessionKey(sessionKey: String?): T {
        if (sessionKey != null) {
            paramMap[PARAM_SESSION_KEY] = if (sessionKey.isEmpty()) {
                ""
            } else {
                sessionKey
            }
        }

        return this as T
    }

    open fun build(): Map<String, String> {
        return RetrofitUtils.buildSanitizedMap(paramMap)
    }
}
