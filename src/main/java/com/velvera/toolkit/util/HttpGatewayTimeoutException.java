/*
 * HTTP exception whose message is gateway_timeout_error followed by getErrorDetails().
 */
package com.velvera.toolkit.util;

public class HttpGatewayTimeoutException extends HttpException {

    @Override
    public String getMessage() {
        return "gateway_timeout_error" + getErrorDetails();
    }
}
