/*
 * Callbacks, one per kind of network failure, for reacting to each.
 */
package com.velvera.toolkit.util;

public interface NetworkErrorHandler {
    void onTimeoutError();
    void onAuthFailureError();
    void onUnknownError();
    void onServerError();
    void onNoConnectionError();
    void onResourceNotFoundError();
    void onGateWayTimeoutError();
}
