package com.velvera.abceagle_buzzfeed.experiments

import com.velvera.abceagle_buzzfeed.FeatureFlagHelper
import com.velvera.toolkit.util.LogUtil

object GDPRABTest {
    private val experimentHelper = FeatureFlagHelper.Builder(
            "gdpr_core_ANDROID-6314",
            LogUtil.makeLogTag(GDPRABTest::class.java)
    ).build()

    @JvmStatic // This allows the Java to keep Kotlin's static representation
    fun isEnabled(): Boolean {
        return experimentHelper.isOn
    }
}
