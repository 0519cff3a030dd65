/*
 * Decides once, when the object is first used, whether the home feed gets the all_content variant;
 * being a stored value, it never changes for the process afterwards.
 */
package com.velvera.abceagle_buzzfeed.experiments

import com.velvera.abceagle_buzzfeed.ExperimentHelper

object RecSysHomefeedABTest {
    private val TAG = RecSysHomefeedABTest::class.java.simpleName
    private val experimentHelper = ExperimentHelper.Builder("recsys_homefeed_ANDROID-5790", TAG)
            .addVariant("control")
            .addVariant("all_content")
            .build()

    @JvmStatic
    val usesRecSysHomefeed: Boolean = experimentHelper.conductExperiment() == "all_content"
}
