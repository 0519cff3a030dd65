/*
 * Fetches any resource by its full URL as a raw response body, through a Retrofit interface built
 * over the client from RetrofitClientBuilder. The base helper's createSafeRequest wraps each call
 * before it is returned.
 */
package com.velvera.toolkit.networking.helpers;

import android.content.Context;

import com.velvera.toolkit.networking.RetrofitClientBuilder;
import com.velvera.toolkit.util.retrofit.SafeCall;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class WebResourceHelper extends BaseServiceHelper<WebResourceHelper.StaticService> {

    public WebResourceHelper(Context context) {
        super(new RetrofitClientBuilder(context));
    }

    @Override
    protected StaticService createService(Retrofit retrofit) {
        return retrofit.create(StaticService.class);
    }

    public SafeCall<ResponseBody> getResource(@Url String url) {
        return createSafeRequest(getService().getResource(url));
    }

    @Override
    protected boolean isLoggingEnabled() {
        return false;
    }

    public interface StaticService {
        @GET
        Call<ResponseBody> getResource(@Url String url);
    }
}
