/*
 * HTTP exception whose message is timeout_error followed by getErrorDetails().
 */
package com.velvera.toolkit.util;

public class HttpTimeoutException extends HttpException {

    @Override
    public String getMessage() {
        return "timeout_error" + getErrorDetails();
    }
}
