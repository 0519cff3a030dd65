/*
 * Asks the bottom navigation experiment for its variant on every call; shouldRememberBottomNavTab
 * is true only for remember_last_tab and false for control or any other result.
 */
package com.velvera.abceagle_buzzfeed.experiments

import com.velvera.abceagle_buzzfeed.ExperimentHelper

object RememberBottomNavTabABTest {
    private val TAG = RememberBottomNavTabABTest::class.java.simpleName
    private val experimentHelper = ExperimentHelper.Builder("remember_bottom_nav_experiment_BFO-1063", TAG)
        .addVariant("control")
        .addVariant("remember_last_tab")
        .build()

    @JvmStatic // This allows the Java to keep Kotlin's static representation
    fun shouldRememberBottomNavTab(): Boolean {
        return experimentHelper.conductExperiment() == "remember_last_tab"
    }
}
