package com.velvera.news.experiment

import android.content.Context
import com.velvera.abceagle_buzzfeed.NewsDefinedExperiments
import com.velvera.androidabframework.controller.ExperimentManager
import com.velvera.commonutils.network.NetworkUtil
import com.velvera.doorbell.Doorbell
import com.velvera.news.BuildConfig
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * Object for encapsulating the initialization of the global application Experiment Manager
 * object.
 */
object ExperimentManagerInitializer {
    /**
     * Enum for enforcing a restriction on the timeout for the experiment cache. The experiment
     * cache is set to one hour for production, and 1 minute for debug, to allow for easier
     * experiment changes when debugging.
     */
    enum class TimeOut(private val mMilliSecs: Long) {
        /**
         * One hour is 3,600,000 ms and one minute is 60,000 ms.
         */
        ONE_HOUR(TimeUnit.HOURS.toMillis(1)),
        ONE_MINUTE(TimeUnit.MINUTES.toMillis(1));

        /**
         * Returns the number of milliseconds for this timeout.
         *
         * @return number of milliseconds
         */
        fun milliseconds(): Long {
            return mMilliSecs
        }
    }

    /**
     * Initializes the global application Experiment Manager object and initializes the
     * driver for all experiments.
     *
     * @param context Context
     */
    @JvmStatic
    fun initializeExperimentManager(context: Context) {
        // The user identifier is read once here and passed to initialize along with the experiment
        // map.
        val userIdentifier = Doorbell(context).userIdentifier

        // Any build type other than "release", including custom variants, gets the one-minute
        // cache.
        val timeOutInMillisecs = if (BuildConfig.BUILD_TYPE == "release") {
            TimeOut.ONE_HOUR.milliseconds()
        } else {
            TimeOut.ONE_MINUTE.milliseconds()
        }

        // experiment cache timeout
        ExperimentManager.getInstance().setCacheTTL(timeOutInMillisecs)

        // add user agent for variation server
        ExperimentManager.getInstance().setUserAgent(NetworkUtil.getDefaultUserAgent(context))

        // The cache TTL and user agent are configured above, before this call; keep new setup
        // steps ahead of initialize.
        ExperimentManager.getInstance().initialize(
                context, NewsDefinedExperiments.NEWS_DEFINED_EXPERIMENT_MAP,
                userIdentifier)
    }
}
