package com.velvera.toolkit.weaver.mapper

import com.velvera.toolkit.weaver.model.WeaverResponse

/**
 * Interface used to map a WeaverResponse object into another type.
 */
interface WeaverResponseMapper<T> {
    /**
     * The response may be null, so implementations must return a T for a null response too.
     */
    fun transform(response: WeaverResponse?): T
}
