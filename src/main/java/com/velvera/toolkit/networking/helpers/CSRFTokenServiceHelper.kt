/*
 * Builds a Retrofit service for a single POST token endpoint and exposes it as a raw call. The
 * constructor adds a network interceptor labelled "login" to the inherited client builder and
 * calls noCache. The parent reaches the endpoint interface through createService.
 */
package com.velvera.toolkit.networking.helpers

import android.content.Context

import com.velvera.toolkit.networking.Environment
import com.velvera.toolkit.networking.RetrofitClientBuilder
import com.velvera.toolkit.util.retrofit.ErrorLoggerInterceptor

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.POST

/**
 * Service helper for requesting CSRF tokens.
 */
class CSRFTokenServiceHelper(context: Context, environment: Environment?) :
    BuzzFeedServiceHelper<CSRFTokenServiceHelper.TokenService>(RetrofitClientBuilder(context), environment) {

    init {
        mRetrofitClientBuilder.addNetworkInterceptor(
            ErrorLoggerInterceptor("login"))
        noCache()
    }

    interface TokenService {
        @POST("buzzfeed/_token")
        fun token(): Call<ResponseBody>
    }

    /**
     * Requests a CSRF token.
     *
     * @return call which lets you inspect the request
     */
    fun requestToken(): Call<ResponseBody> {
        return service.token()
    }

    override fun createService(retrofit: Retrofit): TokenService {
        return retrofit.create(TokenService::class.java)
    }
}
