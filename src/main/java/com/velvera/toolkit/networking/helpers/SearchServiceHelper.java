/*
 * Sends search requests through the legacy feed service and switches both the base URL and the
 * endpoint on a caller-supplied feature flag. The flag is read once in the constructor to choose
 * the base URL. It is read again on each searchFeeds call to choose between searchFeeds and
 * searchFeeds2. The callback is kept for those later calls.
 */
package com.velvera.toolkit.networking.helpers;

import android.content.Context;

import com.velvera.toolkit.networking.Environment;
import com.velvera.toolkit.networking.RetrofitClientBuilder;
import com.velvera.toolkit.util.retrofit.SafeCall;
import com.velvera.toolkit.util.retrofit.SafeCallback;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.QueryMap;

/**
 * Simple class to handle differentiation between requests made to the various Search APIs.
 */
public class SearchServiceHelper extends LegacyFeedServiceHelper {

    private FeatureFlagCallback mFeatureFlagCallback;

    public SearchServiceHelper(Context context, Environment legacyEnv, String searchEnv, FeatureFlagCallback featureFlagProvider) {
        super(
            new RetrofitClientBuilder(context),
            legacyEnv,
            getBaseSearchApi(legacyEnv, searchEnv, featureFlagProvider)
        );

        mFeatureFlagCallback = featureFlagProvider;
    }

    /**
     * The flag is read here at call time, separately from the reading taken at construction. Both
     * branches enqueue through the base class with the same query map and callback.
     */
    public SafeCall<ResponseBody> searchFeeds(@QueryMap Map<String, String> queryMap, SafeCallback<ResponseBody> callback) {
        if (mFeatureFlagCallback.flagIsOn()) {
            return enqueueSafeRequest(getService().searchFeeds2(queryMap), callback);
        }
        return enqueueSafeRequest(getService().searchFeeds(queryMap), callback);
    }

    /**
     * Static because it runs inside the super(...) argument list, before instance fields are set.
     * With the flag off it returns the legacy BASE_URL. With the flag on, exactly "STAGE" selects
     * the stage host, and any other searchEnv, including "stage", selects production.
     */
    private static String getBaseSearchApi(Environment legacyEnv, String searchEnv, FeatureFlagCallback featureFlagProvider) {
        if (!featureFlagProvider.flagIsOn()) {
            return legacyEnv.BASE_URL;
        } else if (searchEnv.equals("STAGE")) {
            return BaseSearchUrl.STAGE.SEARCH_URL;
        } else {
            return BaseSearchUrl.PRODUCTION.SEARCH_URL;
        }
    }

    /**
     * Fixed search hosts, used only when the flag is on.
     */
    private enum BaseSearchUrl {
        PRODUCTION("https://app-search-api.example"),
        STAGE("https://app-search-api-stage.example");

        public final String SEARCH_URL;

        BaseSearchUrl(String url) {
            this.SEARCH_URL = url;
        }
    }

    /**
     * Supplied by the caller; its answer may change between the constructor and later searchFeeds
     * calls.
     */
    public interface FeatureFlagCallback {
        boolean flagIsOn();
    }
}
