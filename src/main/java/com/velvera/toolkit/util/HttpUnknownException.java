/*
 * HTTP exception whose message is unknown_error followed by getErrorDetails().
 */
package com.velvera.toolkit.util;

public class HttpUnknownException extends HttpException {

    @Override
    public String getMessage() {
        return "unknown_error" + getErrorDetails();
    }
}
