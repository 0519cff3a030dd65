package com.velvera.androidabframework.controller

import com.velvera.androidabframework.util.ReturnCode

/**
 * Subject side of the initialization observer pair. notifyObservers takes the same return code and
 * response time that each observer's onUpdate receives.
 */
interface ExperimentManagerInitializeSubject {

    /**
     * Method used to register as an Observer of the ExperimentManagerSubject
     *
     * @param observer
     */
    fun registerObserver(observer: ExperimentManagerInitializeObserver)

    /**
     * Method used to remove registered Observers of the ExperimentManagerSubject
     *
     * @param observer
     */
    fun removeObserver(observer: ExperimentManagerInitializeObserver)

    /**
     * Method used to notify registered observers
     *
     * @param returnCode the result code
     * @param responseTime the response time
     */
    fun notifyObservers(returnCode: ReturnCode, responseTime: Long)
}
