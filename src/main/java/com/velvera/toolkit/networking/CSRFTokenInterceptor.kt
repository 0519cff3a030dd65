package com.velvera.toolkit.networking

import com.velvera.toolkit.networking.helpers.CSRFTokenServiceHelper
import com.velvera.toolkit.util.LogUtil
import java.io.IOException
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * An OkHttp3 [Interceptor] that appends headers to a network request based on
 * information acquired from querying a paired [CSRFTokenServiceHelper] for a token.
 */
class CSRFTokenInterceptor(
    private val tokenServiceHelper: CSRFTokenServiceHelper,
    private val urlFilter: UrlFilter
) : Interceptor {
    companion object {
        private var HEADER_NAME_COOKIE = "Cookie"
        private var HEADER_NAME_CSRF_TOKEN = "X-CSRF-Token"
        private var HEADER_VALUE_COOKIE = "set-cookie"
        private var JSON_KEY_TOKEN = "token"

        private val TAG = LogUtil.makeLogTag(CSRFTokenInterceptor::class.java)
    }

    /**
     * Returning false sends the request untouched and skips the token call.
     */
    interface UrlFilter {
        fun shouldRequestTokenForUrl(url: HttpUrl): Boolean
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()

        // Return early if we shouldn't request a token for this URL.
        if (!urlFilter.shouldRequestTokenForUrl(url)) {
            return chain.proceed(request)
        }

        // The builder keeps the original headers. addHeader appends, so existing values are kept
        // alongside the new ones.
        val newRequestBuilder = request.newBuilder()
        // Runs synchronously on the interceptor's thread for every matching request, with no
        // caching. An IOException from execute propagates to the caller.
        val tokenResponse: retrofit2.Response<ResponseBody>? = tokenServiceHelper.requestToken().execute()

        // A null response lets the request proceed with no token headers.
        if (tokenResponse != null) {
            // A non-2xx token response aborts the intercepted request rather than sending it
            // without a token.
            if (!tokenResponse.isSuccessful) {
                throw IOException("Token request completed, but encountered an " + "error.")
            }

            Timber.d("Token request successful.")
            // string() consumes the body, so it can only be read once.
            val responseBodyString = tokenResponse.body()?.string()
            val token = getTokenFromResponse(responseBodyString)

            when {
                token.isNullOrBlank() -> throw IOException("Token response contains a " +
                    "null or empty token.")
                else -> {
                    Timber.d("Token acquired. Appending headers to intercepted request.")

                    // Add the token as a header
                    newRequestBuilder.addHeader(HEADER_NAME_CSRF_TOKEN, token)

                    // Pass the cookies from the token response to the intercepted request
                    appendTokenCookies(tokenResponse.headers(), newRequestBuilder)
                }
            }
        }

        // Proceed with the network request either with the original request unchanged,
        // or with the token header and cookies we added via newRequestBuilder.
        return chain.proceed(newRequestBuilder.build())
    }

    /**
     * Attempts to parse the string body of a request for a CSRF token from the response.
     *
     * @param responseBody  A string containing the JSON response body.
     *
     * @return The token string, parsed from the response body, or null if it couldn't
     * be acquired.
     */
    internal fun getTokenFromResponse(responseBody: String?): String? {
        // A null return here makes intercept throw an IOException.
        if (responseBody.isNullOrBlank()) {
            Timber.e("The response was null or empty. Unable to parse the token.")
            return null
        }

        var token: String? = null

        try {
            val responseJson = JSONObject(responseBody)

            // A missing key yields null.
            token = responseJson.optString(JSON_KEY_TOKEN, null)
        } catch (err: JSONException) {
            Timber.e("An error occurred parsing the token body response: " + responseBody)
        }

        return token
    }

    /**
     * Reads the 'set-cookie' headers from the given raw response from a request to a
     * CSRF token-providing service and adds each value as a cookie header.
     *
     * @param headers The headers from the token service request response.
     *
     * @param requestBuilder The builder for the current request we are intercepting. Any
     * cookies found in the token response will be added to this builder.
     */
    private fun appendTokenCookies(headers: Headers, requestBuilder: Request.Builder) {
        // Header lookup is case-insensitive. Each Set-Cookie value is forwarded verbatim as a
        // separate Cookie header.
        val cookies = headers.values(HEADER_VALUE_COOKIE)
        cookies?.forEach { cookieString ->
            requestBuilder.addHeader(HEADER_NAME_COOKIE, cookieString)
        }
    }
}
