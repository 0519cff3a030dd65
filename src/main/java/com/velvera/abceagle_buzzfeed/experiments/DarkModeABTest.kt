/*
 * Maps the dark mode experiment to a boolean: isEnabled is true only when conductExperiment
 * returns dark_mode, so control or any other result leaves it off.
 */
package com.velvera.abceagle_buzzfeed.experiments

import com.velvera.abceagle_buzzfeed.ExperimentHelper

object DarkModeABTest {
    private val TAG = DarkModeABTest::class.java.simpleName
    private val experimentHelper = ExperimentHelper.Builder("dark_mode_ANDROID-6750", TAG)
            .addVariant("control")
            .addVariant("dark_mode")
            .build()

    @JvmStatic // This allows the Java to keep Kotlin's static representation
    fun isEnabled(): Boolean {
        return experimentHelper.conductExperiment() == "dark_mode"
    }
}
