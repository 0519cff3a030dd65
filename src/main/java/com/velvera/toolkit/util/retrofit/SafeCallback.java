package com.velvera.toolkit.util.retrofit;

import androidx.annotation.CallSuper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A {@link Callback} that responds with an {@link retrofit2.Response#isSuccessful()} response. You must override
 * {@link #onNetworkError(Call, Response)}. {@link #onCallCanceled()} is also overridable if you need to listen for a canceled
 * call.
 */
public abstract class SafeCallback<T> implements Callback<T> {

    /**
     * Overrides must call super, otherwise neither onNetworkError nor onSafeResponse is ever
     * called.
     */
    @CallSuper
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A status outside 200..299 goes to onNetworkError even though Retrofit reports it through
        // onResponse.
        if (!response.isSuccessful()) {
            onNetworkError(call, response);
        } else {
            onSafeResponse(call, response);
        }
    }

    protected void onCallCanceled() {
    }

    protected abstract void onNetworkError(Call<T> call, Response<T> response);

    protected abstract void onSafeResponse(Call<T> call, Response<T> response);
}
