package com.velvera.toolkit.networking.helpers;

import com.velvera.toolkit.networking.Environment;
import com.velvera.toolkit.networking.RetrofitClientBuilder;
import com.velvera.toolkit.util.HttpErrorLogger;
import com.velvera.toolkit.util.retrofit.SafeCall;
import com.velvera.toolkit.util.retrofit.SafeCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Base of the Retrofit service helpers. The client, the Retrofit instance and the service are
 * built on the first {@link #getService()} call, so subclasses may add interceptors and set their
 * base URL after {@code super()}.
 */
public abstract class BaseServiceHelper<S> {

    protected RetrofitClientBuilder mRetrofitClientBuilder;
    private S mService;

    public BaseServiceHelper(RetrofitClientBuilder retrofitClientBuilder) {
        mRetrofitClientBuilder = retrofitClientBuilder;
    }

    protected abstract S createService(Retrofit retrofit);

    /**
     * Builds the Retrofit instance; the default resolves paths against {@link #getBaseUrl()}.
     */
    protected Retrofit onCreateRetrofit(RetrofitClientBuilder retrofitClientBuilder) {
        return new Retrofit.Builder()
                .client(retrofitClientBuilder.buildClient())
                .baseUrl(getBaseUrl())
                .build();
    }

    protected String getBaseUrl() {
        return Environment.PRODUCTION.BASE_URL;
    }

    /**
     * Whether non-2xx responses are logged with their body.
     */
    protected boolean isLoggingEnabled() {
        return true;
    }

    public synchronized S getService() {
        if (mService == null) {
            if (isLoggingEnabled()) {
                mRetrofitClientBuilder.addNetworkInterceptor(new HttpErrorLogger());
            }
            mService = createService(onCreateRetrofit(mRetrofitClientBuilder));
        }
        return mService;
    }

    /**
     * Responses of this helper are not cached. Takes effect only before the first getService().
     */
    public void noCache() {
        mRetrofitClientBuilder.noCache();
    }

    public <T> SafeCall<T> createSafeRequest(Call<T> call) {
        return new SafeCall<>(call);
    }

    public <T> SafeCall<T> enqueueSafeRequest(Call<T> call, SafeCallback<T> callback) {
        SafeCall<T> safeCall = createSafeRequest(call);
        safeCall.safeEnqueue(callback);
        return safeCall;
    }
}
