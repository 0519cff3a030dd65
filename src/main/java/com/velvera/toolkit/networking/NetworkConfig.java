/*
 * Keeps one shared instance, created when the class loads, whose only state is a replaceable error
 * logger; readers get whatever was last set, or null before anything is set.
 */
package com.velvera.toolkit.networking;

import androidx.annotation.Nullable;

/**
 * Process-wide network settings: the logger that service failures are reported to.
 */
public class NetworkConfig {

    private static final NetworkConfig INSTANCE = new NetworkConfig();

    /**
     * Volatile, so a logger set on one thread is seen by threads that read it later, without
     * locking.
     */
    @Nullable
    private volatile ErrorLogger mErrorLogger;

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    @Nullable
    public ErrorLogger getErrorLogger() {
        return mErrorLogger;
    }

    public void setErrorLogger(@Nullable ErrorLogger errorLogger) {
        mErrorLogger = errorLogger;
    }

    public interface ErrorLogger {
        void logServiceFailure(String service, String url, String errorCode, int httpCode);
    }
}
