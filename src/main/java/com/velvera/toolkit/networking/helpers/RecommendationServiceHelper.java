/*
 * Builds a Retrofit client for the recommendation API and exposes three GET endpoints, each
 * returning an unexecuted Call of WeaverResponse. The base class supplies the client builder and
 * the service returned by getService(). This subclass adds the base URL, a Gson converter and an
 * error-logging network interceptor. Callers assemble the query map with QueryParamsBuilder and
 * pass it to one of the load methods.
 */
package com.velvera.toolkit.networking.helpers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.collection.ArrayMap;

import com.velvera.toolkit.util.StringUtils;
import com.velvera.toolkit.content.WeaverItem;
import com.velvera.toolkit.networking.RecommendationApiConfig;
import com.velvera.toolkit.networking.RetrofitClientBuilder;
import com.velvera.toolkit.util.EZUtil;
import com.velvera.toolkit.util.retrofit.ErrorLoggerInterceptor;
import com.velvera.toolkit.util.retrofit.RetrofitUtils;
import com.velvera.toolkit.weaver.model.WeaverResponse;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public class RecommendationServiceHelper extends BaseServiceHelper<RecommendationServiceHelper.RelatedContentService> {

    /**
     * Resolved once in the constructor and read later by onCreateRetrofit as the root for every
     * relative endpoint path.
     */
    @NonNull
    private final String mBaseUrl;

    /**
     * Production entry point: creates a fresh client builder and uses the current environment's
     * URL.
     */
    public RecommendationServiceHelper(Context context) {
        this(new RetrofitClientBuilder(context), RecommendationApiConfig.getEnvironment().getUrl());
    }

    /**
     * Lets tests inject a builder and a URL; a null or empty url falls back to the environment
     * URL, the same one the public constructor uses.
     */
    @VisibleForTesting
    RecommendationServiceHelper(RetrofitClientBuilder retrofitClientBuilder, @Nullable String url) {
        super(retrofitClientBuilder);
        mBaseUrl = StringUtils.isEmpty(url) ? RecommendationApiConfig.getEnvironment().getUrl() : url;
        // The interceptor is added to the same builder whose buildClient() result backs the
        // Retrofit instance created in onCreateRetrofit.
        mRetrofitClientBuilder.addNetworkInterceptor(new ErrorLoggerInterceptor("recommendation"));
    }

    @Override
    protected Retrofit onCreateRetrofit(RetrofitClientBuilder retrofitClientBuilder) {
        // Responses are parsed with WeaverItem's Gson instance rather than a default Gson, so any
        // type handling registered there also applies to WeaverResponse bodies.
        return new Retrofit.Builder()
                .client(retrofitClientBuilder.buildClient())
                .baseUrl(mBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(WeaverItem.getGson()))
                .build();
    }

    @Override
    protected RelatedContentService createService(Retrofit retrofit) {
        // Retrofit generates the implementation from the annotations on RelatedContentService.
        return retrofit.create(RelatedContentService.class);
    }

    @NonNull
    public Call<WeaverResponse> loadRelatedContent(@NonNull Map<String, String> paramMap) {
        // The map is checked before the Call is created; the Call is returned without being run,
        // so the caller decides whether to execute or enqueue it.
        EZUtil.checkNotNull(paramMap, "Parameter Map must not be null.");
        return getService().loadRelatedContent(paramMap);
    }

    public Call<WeaverResponse> loadHomeContent(@NonNull Map<String, String> paramMap) {
        // Same null check and unexecuted Call as loadRelatedContent, sent to the home path
        // instead.
        EZUtil.checkNotNull(paramMap, "Parameter Map must not be null.");
        return getService().loadHomeContent(paramMap);
    }

    public Call<WeaverResponse> loadBuzzesByIdContent(@NonNull Map<String, String> paramMap) {
        // Same pattern again, sent to the history path.
        EZUtil.checkNotNull(paramMap, "Parameter Map must not be null.");
        return getService().loadBuzzesByIdContent(paramMap);
    }


    /**
     * Accumulates query parameters under fixed keys. Each setter overwrites any earlier value for
     * its key, so calling country twice keeps only the second code. build() passes the map through
     * RetrofitUtils.buildSanitizedMap before handing it back.
     */
    @SuppressWarnings("WeakerAccess")
    public static class QueryParamsBuilder {

        private static final String KEY_BUZZ_ID = "buzz_id";
        private static final String KEY_COUNTRY = "country";
        private static final String KEY_LANGUAGE = "lang";
        private static final String KEY_DEVICE_ID = "device_id";
        private static final String KEY_EDITION = "edition";
        private static final String KEY_FILTER = "filter";
        private static final String KEY_IDS = "ids";
        private static final String KEY_PAGE_SIZE = "page_size";

        private final Map<String, String> mParamMap;

        public QueryParamsBuilder() {
            mParamMap = new ArrayMap<>();
        }

        public QueryParamsBuilder buzzId(@NonNull String buzzId) {
            mParamMap.put(KEY_BUZZ_ID, buzzId);
            return this;
        }

        public QueryParamsBuilder country(@NonNull String countryCode) {
            mParamMap.put(KEY_COUNTRY, countryCode);
            return this;
        }

        public QueryParamsBuilder language(@NonNull String languageCode) {
            mParamMap.put(KEY_LANGUAGE, languageCode);
            return this;
        }

        public QueryParamsBuilder deviceId(@NonNull String deviceId) {
            mParamMap.put(KEY_DEVICE_ID, deviceId);
            return this;
        }

        public QueryParamsBuilder edition(@NonNull String edition) {
            mParamMap.put(KEY_EDITION, edition);
            return this;
        }

        public QueryParamsBuilder filter(@NonNull String filterName) {
            mParamMap.put(KEY_FILTER, filterName);
            return this;
        }

        /**
         * Takes the ids already combined into one string; the builder does no joining or encoding
         * of its own.
         */
        public QueryParamsBuilder ids(@NonNull String ids) {
            mParamMap.put(KEY_IDS, ids);
            return this;
        }

        /**
         * Returns void, so unlike the other setters it cannot sit inside a call chain and has to
         * be called as a separate statement.
         */
        public void pageSize(@NotNull String pageSize) {
            mParamMap.put(KEY_PAGE_SIZE, pageSize);
        }

        /**
         * The result is meant to be passed to one of the helper's load methods.
         */
        public Map<String, String> build() {
            return RetrofitUtils.buildSanitizedMap(mParamMap);
        }
    }

    /**
     * Each entry of the supplied map becomes a URL query parameter on the method's relative GET
     * path.
     */
    interface RelatedContentService {
        @GET("android/bpager")
        Call<WeaverResponse> loadRelatedContent(@QueryMap Map<String, String> paramMap);

        @GET("android/home")
        Call<WeaverResponse> loadHomeContent(@QueryMap Map<String, String> paramMap);

        @GET("android/history")
        Call<WeaverResponse> loadBuzzesByIdContent(@QueryMap Map<String, String> paramMap);
    }
}
