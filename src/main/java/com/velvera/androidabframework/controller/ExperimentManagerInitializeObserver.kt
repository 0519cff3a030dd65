package com.velvera.androidabframework.controller

import com.velvera.androidabframework.util.ReturnCode

/**
 * Receives the outcome of experiment manager initialization together with its response time.
 */
interface ExperimentManagerInitializeObserver {

    /**
     * Called when the observed subject notifies its observers.
     *
     * @param returnCode the result code
     * @param responseTime the response time
     */
    fun onUpdate(returnCode: ReturnCode, responseTime: Long)
}
