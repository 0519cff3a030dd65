/*
 * Turns the news filter experiment into a yes/no answer; each isEnabled call runs
 * conductExperiment and is true only for filter_news, false for control or anything else.
 */
package com.velvera.abceagle_buzzfeed.experiments

import com.velvera.abceagle_buzzfeed.ExperimentHelper

object NewsFilterABTest {
    private val TAG = NewsFilterABTest::class.java.simpleName
    private val experimentHelper = ExperimentHelper.Builder("news_filter_experiment_BFO-1108", TAG)
        .addVariant("control")
        .addVariant("filter_news")
        .build()

    @JvmStatic // This allows the Java to keep Kotlin's static representation
    fun isEnabled(): Boolean {
        return experimentHelper.conductExperiment() == "filter_news"
    }
}
