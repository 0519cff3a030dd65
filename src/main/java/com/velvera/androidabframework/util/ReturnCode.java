/*
 * Enumerates one normal-success outcome plus six values each naming a specific problem.
 */
package com.velvera.androidabframework.util;

/**
 * Return codes reported to callers.
 */
public enum ReturnCode {
    SucceededNormally,
    FailedToLoadExperimentList,
    FailedToLoadCachedData,
    FailedToLoadRemoteJson,
    NoNetworkConnection,
    NoUserId,
    NoExperiments,
}
