/*
 * Exposes two GET search endpoints as a Retrofit service that returns raw response bodies. Because
 * getBaseUrl() is overridden, both relative paths resolve against the caller's baseUrl, not
 * against the environment's URL.
 */
package com.velvera.toolkit.networking.helpers;

import com.velvera.toolkit.networking.Environment;
import com.velvera.toolkit.networking.RetrofitClientBuilder;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Feed search on a base URL chosen by the caller.
 */
public class LegacyFeedServiceHelper extends BuzzFeedServiceHelper<LegacyFeedServiceHelper.FeedService> {

    private final String mBaseUrl;

    /**
     * mBaseUrl is assigned after super() and still in time, because the parent reads getBaseUrl()
     * only when the first getService() call builds Retrofit.
     */
    public LegacyFeedServiceHelper(RetrofitClientBuilder retrofitClientBuilder, Environment environment, String baseUrl) {
        super(retrofitClientBuilder, environment);
        mBaseUrl = baseUrl;
    }

    @Override
    protected String getBaseUrl() {
        return mBaseUrl;
    }

    @Override
    protected FeedService createService(Retrofit retrofit) {
        return retrofit.create(FeedService.class);
    }

    /**
     * Both methods send the map entries as query parameters and leave the body undecoded.
     */
    public interface FeedService {
        /** The legacy site search. */
        @GET("api/v2/feeds/search")
        Call<ResponseBody> searchFeeds(@QueryMap Map<String, String> queryMap);

        /** The search API. */
        @GET("v1/search")
        Call<ResponseBody> searchFeeds2(@QueryMap Map<String, String> queryMap);
    }
}
