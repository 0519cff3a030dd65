/*
 * HTTP exception whose message is not_found_error followed by getErrorDetails().
 */
package com.velvera.toolkit.util;

public class HttpResourceNotFoundException extends HttpException {

    @Override
    public String getMessage() {
        return "not_found_error" + getErrorDetails();
    }
}
