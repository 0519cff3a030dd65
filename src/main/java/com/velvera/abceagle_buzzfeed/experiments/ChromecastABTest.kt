/*
 * Reads the Chromecast feature flag through a FeatureFlagHelper built once, when the object is
 * first used; isEnabled returns the helper's isOn value on each call.
 */
package com.velvera.abceagle_buzzfeed.experiments

import com.velvera.abceagle_buzzfeed.FeatureFlagHelper
import com.velvera.toolkit.util.LogUtil

object ChromecastABTest {
    private val experimentHelper = FeatureFlagHelper.Builder(
            "enable_chromecast_ANDROID-6202",
            LogUtil.makeLogTag(ChromecastABTest::class.java)
    ).build()

    @JvmStatic // This allows the Java to keep Kotlin's static representation
    fun isEnabled(): Boolean {
        return experimentHelper.isOn
    }
}
