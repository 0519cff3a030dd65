/*
 * Maps a failure Throwable to exactly one NetworkErrorHandler callback. Anything that is not an
 * HttpException goes to the unknown-error callback, and the listed HttpException subclasses are
 * tested in order.
 */
package com.velvera.toolkit.util.retrofit;

import com.velvera.toolkit.util.HttpException;
import com.velvera.toolkit.util.HttpGatewayTimeoutException;
import com.velvera.toolkit.util.HttpResourceNotFoundException;
import com.velvera.toolkit.util.HttpTimeoutException;
import com.velvera.toolkit.util.HttpUnauthorizedException;
import com.velvera.toolkit.util.NetworkErrorHandler;

public abstract class RetrofitErrorHandler implements NetworkErrorHandler {

    public void handleErrorResponse(Throwable error) {
        if (!(error instanceof HttpException)) {
            onUnknownError();
            return;
        }

        if (error instanceof HttpTimeoutException) {
            onTimeoutError();
        } else if (error instanceof HttpResourceNotFoundException) {
            onResourceNotFoundError();
        } else if (error instanceof HttpUnauthorizedException) {
            onAuthFailureError();
        } else if (error instanceof HttpGatewayTimeoutException) {
            onGateWayTimeoutError();
        } else {
            // Any other HttpException falls back to the server-error callback.
            onServerError();
        }
    }
}
