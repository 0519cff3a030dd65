/*
 * Reads and posts poll results over Retrofit against a fixed base URL. A caller builds the helper,
 * then calls getPollResults or postPollResults. Each wraps the service call in a SafeCall,
 * enqueues it at once with the given callback and returns it. onCreateRetrofit puts a Gson
 * converter with MangoResponseDeserializer first, so replies arrive as MangoResponse.
 * QueryParamsBuilder assembles the map that postPollResults sends as query parameters.
 */
package com.velvera.toolkit.networking.helpers

import android.content.Context

import com.velvera.toolkit.content.WeaverItem
import com.velvera.toolkit.networking.RetrofitClientBuilder
import com.velvera.toolkit.networking.model.spicerack.MangoResponse
import com.velvera.toolkit.networking.model.spicerack.MangoResponseDeserializer
import com.velvera.toolkit.util.retrofit.ErrorLoggerInterceptor
import com.velvera.toolkit.util.retrofit.RetrofitUtils
import com.velvera.toolkit.util.retrofit.SafeCall
import com.velvera.toolkit.util.retrofit.SafeCallback
import com.google.gson.GsonBuilder

import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

private const val BASE_URL = "https://polls.example"

/**
 * Service Helper for requesting polls and posted values from Mango
 */

class MangoServiceHelper: BaseServiceHelper<MangoServiceHelper.MangoService> {

    interface MangoService {
        @GET("polls/service/aggregate/editorial/get")
        fun getPollResults(@Query("poll_id") pollId: String
        ): Call<MangoResponse>

        @GET("polls/service/editorial/post")
        fun postPollResults(@QueryMap pollParams: Map<String, String>
        ): Call<ResponseBody>
    }

    /**
     * The parent constructor runs first with the same builder; the "mango" error-logging
     * interceptor and noCache are applied to it afterwards.
     */
    constructor(builder: RetrofitClientBuilder) : super(builder) {
        builder.addNetworkInterceptor(
                ErrorLoggerInterceptor("mango"))
        noCache()
    }

    /**
     * Convenience constructor that makes a fresh client builder from the context.
     */
    constructor(context: Context): this(RetrofitClientBuilder(context))

    override fun onCreateRetrofit(retrofitClientBuilder: RetrofitClientBuilder): Retrofit {
        // Retrofit asks converter factories in the order they were added, so the Mango-specific
        // Gson converter is consulted before the general one.
        return Retrofit.Builder()
            .client(retrofitClientBuilder.buildClient())
            .baseUrl(BASE_URL)
            .addConverterFactory(createMangoGsonConverter())
            .addConverterFactory(GsonConverterFactory.create(WeaverItem.getGson()))
            .build()
    }

    override fun createService(retrofit: Retrofit): MangoService {
        return retrofit.create(MangoService::class.java)
    }

    fun getPollResults(pollId: String,
                       safeCallback: SafeCallback<MangoResponse>): SafeCall<MangoResponse> {
        // The returned call has already been enqueued with the callback.
        val call = SafeCall(service.getPollResults(pollId))
        call.safeEnqueue(safeCallback)
        return call
    }

    fun postPollResults(pollParams: Map<String, String>,
                        safeCallback: SafeCallback<ResponseBody>): SafeCall<ResponseBody> {
        val call = SafeCall(service.postPollResults(pollParams))
        call.safeEnqueue(safeCallback)
        return call
    }

    /**
     * Query parameters can be applied to postPollResults.
     *
     *  poll_id: Mango poll ID
     *  result_id: Mango result ID
     */
    class QueryParamsBuilder() {

        companion object {
            private const val KEY_POLL_ID = "poll_id"
            private const val KEY_RESULT_ID = "result_id"
        }

        /**
         * This is a HashMap, so setting the same key twice keeps only the last value; for example,
         * pollId("a") then pollId("b") sends poll_id=b.
         */
        private val paramMap = HashMap<String, String>()

        fun pollId(pollId: String) : QueryParamsBuilder {
            paramMap.put(KEY_POLL_ID,  pollId)
            return this
        }

        fun resultId(resultId: String) : QueryParamsBuilder {
            paramMap.put(KEY_RESULT_ID, resultId)
            return this
        }

        fun build(): Map<String, String> {
            return RetrofitUtils.buildSanitizedMap(paramMap)
        }
    }

    /**
     * Registers MangoResponseDeserializer only for MangoResponse; other types get Gson's default
     * handling.
     */
    private fun createMangoGsonConverter(): Converter.Factory {
        val gson = GsonBuilder()
            .registerTypeAdapter(MangoResponse::class.java, MangoResponseDeserializer())
            .create()
        return GsonConverterFactory.create(gson)
    }
}
