package com.velvera.androidabframework.util;

import androidx.annotation.NonNull;

/**
 * Logging class that abstracts {@link android.util.Log} behind an instanceable class.
 * <p/>
 * Verbose and debug messages are only passed on when the debug flag is set;
 * all other levels are always passed to the current {@link LogHandler}.
 */
public class Log {

    protected Log() {
    }

    /**
     * Protected and non-final, so a subclass can replace the shared instance returned by
     * getInstance().
     */
    protected static Log sLog = new Log();

    /**
     * returns a singleton instance of {@link Log}
     */
    public static Log getInstance() {
        return sLog;
    }

    private boolean mDebug = false;
    /**
     * Starts with the android.util.Log forwarder; setLogHandler replaces it for all later
     * messages.
     */
    private LogHandler mLogHandler = new DefaultLogHandler();

    /**
     * Returns true if debug logging has been enabled
     */
    public boolean getDebug() {
        return mDebug;
    }

    /**
     * Enables or disables verbose and debug logging.
     */
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * Sets the handler that receives log messages.
     */
    public void setLogHandler(@NonNull LogHandler logHandler) {
        mLogHandler = logHandler;
    }


    /**
     * Verbose level logging
     */
    public int v(String TAG, String msg) {
        // When debug is off the handler is never called and 0 is returned, the same value a
        // handler may return.
        if (getDebug()) {
            return mLogHandler.log(android.util.Log.VERBOSE, TAG, msg, null);
        }
        return 0;
    }

    /**
     * Verbose level logging
     */
    public int v(String TAG, String msg, Throwable t) {
        if (getDebug()) {
            return mLogHandler.log(android.util.Log.VERBOSE, TAG, msg, t);
        }
        return 0;
    }

    /**
     * Debug level logging
     */
    public int d(String TAG, String msg) {
        // Delegates with a null throwable, so the handler always receives null for t here.
        return d(TAG, msg, null);
    }

    /**
     * Debug level logging
     */
    public int d(String TAG, String msg, Throwable t) {
        if (getDebug()) {
            return mLogHandler.log(android.util.Log.DEBUG, TAG, msg, t);
        }
        return 0;
    }

    /**
     * Info level logging
     */
    public int i(String TAG, String msg) {
        return i(TAG, msg, null);
    }

    /**
     * Info level logging
     */
    public int i(String TAG, String msg, Throwable t) {
        // Info and above ignore the debug flag and always reach the handler.
        return mLogHandler.log(android.util.Log.INFO, TAG, msg, t);
    }

    /**
     * Warn level logging
     */
    public int w(String TAG, String msg) {
        return w(TAG, msg, null);
    }

    /**
     * Warn level logging
     */
    public int w(String TAG, String msg, Throwable t) {
        return mLogHandler.log(android.util.Log.WARN, TAG, msg, t);
    }

    /**
     * Error level logging
     */
    public int e(String TAG, String msg) {
        return e(TAG, msg, null);
    }

    /**
     * Error level logging
     */
    public int e(String TAG, String msg, Throwable t) {
        return mLogHandler.log(android.util.Log.ERROR, TAG, msg, t);
    }

    /**
     * Interface for receiving log events from {@link Log}.
     */
    public interface LogHandler {

        /** Handles a log message */
        int log(int level, String TAG, String msg, Throwable t);
    }

    /**
     * Default handler that forwards to {@link android.util.Log}; unknown levels are ignored.
     */
    public class DefaultLogHandler implements LogHandler {

        @Override
        public int log(int level, String TAG, String msg, Throwable t) {
            // Returns whatever android.util.Log returns for the chosen level.
            switch (level) {
                case android.util.Log.VERBOSE:
                    return android.util.Log.v(TAG, msg, t);
                case android.util.Log.DEBUG:
                    return android.util.Log.d(TAG, msg, t);
                case android.util.Log.INFO:
                    return android.util.Log.i(TAG, msg, t);
                case android.util.Log.WARN:
                    return android.util.Log.w(TAG, msg, t);
                case android.util.Log.ERROR:
                    return android.util.Log.e(TAG, msg, t);
                // ASSERT is logged at error level through Log.e.
                case android.util.Log.ASSERT:
                    return android.util.Log.e(TAG, msg, t);
                // Any other level logs nothing and returns 0.
                default:
                    return 0;
            }
        }
    }
}
