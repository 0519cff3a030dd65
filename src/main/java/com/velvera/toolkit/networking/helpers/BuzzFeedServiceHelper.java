package com.velvera.toolkit.networking.helpers;

import androidx.annotation.Nullable;

import com.velvera.toolkit.networking.Environment;
import com.velvera.toolkit.networking.RetrofitClientBuilder;

/**
 * A service helper for the site's own APIs: paths resolve against the environment's base URL
 * (production when none is given).
 */
public abstract class BuzzFeedServiceHelper<S> extends BaseServiceHelper<S> {

    private final Environment mEnvironment;

    public BuzzFeedServiceHelper(RetrofitClientBuilder retrofitClientBuilder, @Nullable Environment environment) {
        super(retrofitClientBuilder);
        mEnvironment = environment != null ? environment : Environment.PRODUCTION;
    }

    @Override
    protected String getBaseUrl() {
        return mEnvironment.BASE_URL;
    }
}
