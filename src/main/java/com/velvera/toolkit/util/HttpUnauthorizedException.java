/*
 * HTTP exception whose message is unauthorized_error followed by getErrorDetails().
 */
package com.velvera.toolkit.util;

public class HttpUnauthorizedException extends HttpException {

    @Override
    public String getMessage() {
        return "unauthorized_error" + getErrorDetails();
    }
}
