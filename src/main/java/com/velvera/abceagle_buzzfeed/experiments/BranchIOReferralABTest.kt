/*
 * Exposes the two-variant branch referral experiment as a boolean: only the turn_on result counts
 * as enabled, while control or any other result reads as disabled.
 */
package com.velvera.abceagle_buzzfeed.experiments

import com.velvera.abceagle_buzzfeed.ExperimentHelper
import com.velvera.toolkit.util.LogUtil

object BranchIOReferralABTest {
    private val TAG = LogUtil.makeLogTag(BranchIOReferralABTest::class.java)
    private val experimentHelper = ExperimentHelper.Builder("branch_referral_ANDROID-5769", TAG)
            .addVariant("control")
            .addVariant("turn_on")
            .build()

    @JvmStatic
    fun isEnabled(): Boolean {
        return experimentHelper.conductExperiment() == "turn_on"
    }
}
