/*
 * Accumulates network interceptors and a cache switch, then turns them into an OkHttp client on
 * demand. Each buildClient() call makes a new client from the settings at that moment, so an
 * interceptor added later reaches only clients built after it. With caching on, the client gets a
 * 10 MiB (10,485,760-byte) disk cache in the http-cache folder under the context's cache
 * directory.
 */
package com.velvera.toolkit.networking;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Collects the settings of an OkHttp client: network interceptors and whether responses are cached
 * in the app's cache dir. Nothing is built until {@link #buildClient()}.
 */
public class RetrofitClientBuilder {

    private static final String CACHE_DIR = "http-cache";
    private static final long CACHE_SIZE_BYTES = 10 * 1024 * 1024;

    private final Context mContext;
    private final List<Interceptor> mNetworkInterceptors = new ArrayList<>();
    private boolean mCacheEnabled = true;

    public RetrofitClientBuilder(Context context) {
        mContext = context;
    }

    public RetrofitClientBuilder addNetworkInterceptor(Interceptor interceptor) {
        mNetworkInterceptors.add(interceptor);
        return this;
    }

    public RetrofitClientBuilder noCache() {
        mCacheEnabled = false;
        return this;
    }

    public OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (mCacheEnabled) {
            // Each call creates a new Cache object over the same folder.
            builder.cache(new Cache(new File(mContext.getCacheDir(), CACHE_DIR), CACHE_SIZE_BYTES));
        }
        for (Interceptor interceptor : mNetworkInterceptors) {
            builder.addNetworkInterceptor(interceptor);
        }
        return builder.build();
    }
}
