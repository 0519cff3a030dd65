/*
 * Routes an asynchronous Retrofit call's result to a SafeCallback and checks the call's canceled
 * flag on both outcomes, so a cancellation always ends in onCallCanceled.
 */
package com.velvera.toolkit.util.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps a Call so that a canceled call reaches {@link SafeCallback#onCallCanceled()} instead of
 * onResponse/onFailure.
 */
public class SafeCall<T> {

    private final Call<T> mCall;

    public SafeCall(Call<T> call) {
        mCall = call;
    }

    public void safeEnqueue(final SafeCallback<T> callback) {
        mCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A call canceled after its response arrived still counts as canceled, so the
                // callback gets onCallCanceled instead of that response.
                if (call.isCanceled()) {
                    callback.onCallCanceled();
                } else {
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (call.isCanceled()) {
                    callback.onCallCanceled();
                } else {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    public void cancel() {
        mCall.cancel();
    }
}
