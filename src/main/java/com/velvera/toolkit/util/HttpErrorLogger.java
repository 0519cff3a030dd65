/*
 * An OkHttp interceptor that times each request and, for a response whose status is not
 * successful, logs its code, message, URL, elapsed milliseconds and body text. Successful
 * responses pass through untouched. Exceptions from the rest of the chain are logged and rethrown.
 * The body is decoded from a copy of the buffered bytes, so the returned response can still be
 * read by the caller.
 */
package com.velvera.toolkit.util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HttpErrorLogger implements Interceptor {

    private static final String TAG = HttpErrorLogger.class.getSimpleName();
    private static final String UTF_8 = "UTF-8";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // The timing covers only chain.proceed, meaning the network call plus any later
        // interceptors.
        long t1 = System.nanoTime();

        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            LogUtil.e(TAG, "Error processing network request ", e);
            // Rethrowing means the caller still gets the same exception after it is logged.
            throw e;
        }

        long t2 = System.nanoTime();

        long elapsedTimeMillis = TimeUnit.NANOSECONDS.toMillis(t2 - t1);

        ResponseBody response_body = response.body();

        if (!response.isSuccessful()) {
            String responseBodyString = "";
            // OkHttp reports -1 when the length is unknown, so such error bodies are logged as
            // empty.
            long contentLength = response_body.contentLength();
            if (contentLength > 0) {
                MediaType contentType = response_body.contentType();
                Charset defaultCharset = Charset.forName(UTF_8);

                try {
                    // A content type without a charset parameter falls back to UTF-8.
                    Charset responseBodyCharset =
                            contentType != null ? contentType.charset(Charset.forName(UTF_8)) : defaultCharset;

                    BufferedSource source = response_body.source();
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    // Reading the clone leaves the buffered original unread for whoever consumes
                    // the response.
                    Buffer buffer_clone = source.buffer().clone();

                    responseBodyString = buffer_clone.readString(responseBodyCharset);
                } catch (UnsupportedCharsetException e) {
                    // A bad charset only drops the body text, and the status line is still logged
                    // below.
                    LogUtil.e(TAG, "Couldn't decode the response body; charset is likely malformed.");
                }
            }

            LogUtil.e(TAG,
                    "<-- Response Code = " + response.code() + " " + response.message() + "  Url = " +
                            response.request().url() + " (" + elapsedTimeMillis + "ms) (body = " +
                            responseBodyString + ")");
        }

        return response;
    }
}
