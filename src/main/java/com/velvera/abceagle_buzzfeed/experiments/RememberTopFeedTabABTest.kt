/*
 * Asks the top feed experiment for its variant each time shouldRememberTopFeed is called; only
 * remember_top_feed yields true, while control or any other result yields false.
 */
package com.velvera.abceagle_buzzfeed.experiments

import com.velvera.abceagle_buzzfeed.ExperimentHelper

object RememberTopFeedTabABTest {
    private val TAG = RememberTopFeedTabABTest::class.java.simpleName
    private val experimentHelper = ExperimentHelper.Builder("remember_top_feed_experiment_ANDROID-6543", TAG)
        .addVariant("control")
        .addVariant("remember_top_feed")
        .build()

    @JvmStatic // This allows the Java to keep Kotlin's static representation
    fun shouldRememberTopFeed(): Boolean {
        return experimentHelper.conductExperiment() == "remember_top_feed"
    }
}
