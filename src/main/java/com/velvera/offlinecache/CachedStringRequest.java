package com.velvera.offlinecache;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

/**
 * A UTF-8 string request for offline use: the queue's disk cache keeps the last good answer for
 * this URL, and when the network fails that answer is delivered instead of the error.
 */
public class CachedStringRequest extends Utf8StringRequest {

    public CachedStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public void deliverError(VolleyError error) {
        // The queue attaches the stored entry when it sends an expired one to the network.
        Cache.Entry entry = getCacheEntry();
        if (entry != null) {
            deliverResponse(new String(entry.data, StandardCharsets.UTF_8));
        } else {
            super.deliverError(error);
        }
    }
}
