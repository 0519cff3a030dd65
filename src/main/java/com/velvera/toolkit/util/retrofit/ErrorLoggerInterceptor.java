/*
 * Passes each request down the OkHttp chain and, when an error logger is configured and the status
 * is 400 or above, reports the failure through that logger with the service name, URL, status and
 * a code string. The message part comes from an "error" field in a JSON body, or else from a
 * generic client or server label. The body is read from a clone of the fully buffered source, so
 * the response returned to the caller keeps its body available.
 */
package com.velvera.toolkit.util.retrofit;

import android.text.TextUtils;

import com.velvera.toolkit.networking.NetworkConfig;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * An OKHTTP interceptor that logs all HTTP errors (400+ status codes).
 */
public class ErrorLoggerInterceptor implements Interceptor {

    /*
     * The name of the service that is logged in errors.
     */
    private String mServiceName;

    /**
     * @param serviceName the name of the service
     */
    public ErrorLoggerInterceptor(String serviceName) {
        mServiceName = serviceName;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {

        // With no logger configured, the request goes straight through and nothing is inspected.
        if (getLogger() == null) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        Response response = chain.proceed(request);

        int code = response.code();
        // Statuses from 400 upward count as errors, so a 404 is logged and a 302 is not.
        if (code >= 400) {
            logError(request, response);
        }

        return response;
    }

    /**
     * Logs the error.
     *
     * @param request the request
     * @param response the response
     */
    protected void logError(Request request, Response response) {
        NetworkConfig.ErrorLogger errorLogger = getLogger();
        if (errorLogger == null) {
            return;
        }

        int responseCode = response.code();
        if (responseCode < 400) {
            return;
        }

        String requestUrl = request.url().toString();
        String errorMessage = getErrorMessageFromResponseBody(response);
        if (TextUtils.isEmpty(errorMessage)) {
            // A 404 with no usable "error" field gives "404 Client error", and a 503 gives "503
            // Server error".
            if (responseCode < 500) {
                errorMessage = "Client error";
            } else {
                errorMessage = "Server error";
            }
        }
        String errorCode = responseCode + " " + errorMessage;

        errorLogger.logServiceFailure(mServiceName, requestUrl, errorCode, responseCode);
    }

    /**
     * @return the logger
     */
    protected NetworkConfig.ErrorLogger getLogger() {
        return NetworkConfig.getInstance().getErrorLogger();
    }

    private String getErrorMessageFromResponseBody(Response response) {
        String errorMessage = null;
        // Any failure here, such as a non-JSON body, a missing "error" key or a null body, is
        // swallowed and leaves the message null so that the generic label is used.
        try {
            String body = getResponseBody(response.body());
            JSONObject jsonObject = new JSONObject(body);
            errorMessage = jsonObject.getString("error");
        } catch (Exception e) {
            //We don't need to do anything with this
        }
        return errorMessage;
    }

    private String getResponseBody(ResponseBody src) throws IOException {
        BufferedSource source = src.source();
        // Reading from a clone after loading the whole body leaves the original buffer unconsumed,
        // so the caller can still read the body.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();

        return buffer.clone().readString(Charset.forName("UTF-8"));
    }
}
