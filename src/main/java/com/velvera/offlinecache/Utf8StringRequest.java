/*
 * Overrides only parseNetworkResponse. The body bytes are decoded as UTF-8 whatever charset the
 * response names. Cache headers are still parsed, so Volley's cache stores and expires the result
 * as usual, which CachedStringRequest relies on.
 */
package com.velvera.offlinecache;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * A StringRequest whose body is always decoded as UTF-8, whatever charset the response names.
 */
public class Utf8StringRequest extends StringRequest {

    public Utf8StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // HttpHeaderParser turns the response headers into the Cache.Entry stored with the result.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
