@file:JvmName("WelredorExceptions")

package com.welredor.android.common

import com.welredor.android.common.model.RequestError
import com.squareup.moshi.JsonAdapter
import retrofit2.HttpException

/**
 * A request the API refused, with the HTTP code and the error body it sent, if one could be read.
 */
class WelredorException(val code: Int, val requestError: RequestError?, cause: Throwable) :
    Exception("HTTP $code: ${requestError?.message ?: requestError?.error ?: cause.message}", cause)

/**
 * HTTP errors become a WelredorException; any other throwable, I/O errors included, is returned
 * as it is.
 */
internal fun Throwable.mapToWelredorException(errorAdapter: JsonAdapter<RequestError>): Throwable =
    if (this is HttpException) {
        val requestError = try {
            response()?.errorBody()?.string()?.let { errorAdapter.fromJson(it) }
        } catch (e: Exception) {
            null
        }
        WelredorException(code(), requestError, this)
    } else {
        this
    }
