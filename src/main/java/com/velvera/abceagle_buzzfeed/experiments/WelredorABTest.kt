package com.velvera.abceagle_buzzfeed.experiments

import com.velvera.abceagle_buzzfeed.FeatureFlagHelper

object WelredorABTest {
    private val experimentHelper = FeatureFlagHelper.Builder(
            "enable_welredor_ANDROID-6803",
            WelredorABTest::class.java.name
    ).build()

    @JvmStatic // This allows the Java to keep Kotlin's static representation
    fun isEnabled(): Boolean {
        // Returns the flag as is; the EU case is read from a separate flag name.
        return experimentHelper.isOn
    }
}
