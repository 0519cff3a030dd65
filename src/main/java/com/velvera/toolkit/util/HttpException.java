package com.velvera.toolkit.util;

/**
 * Base of the typed HTTP errors; subclasses put their error key before {@link #getErrorDetails()}.
 */
public class HttpException extends Exception {

    private String mErrorDetails = "";

    public String getErrorDetails() {
        return mErrorDetails;
    }

    public void setErrorDetails(String errorDetails) {
        mErrorDetails = errorDetails;
    }
}
