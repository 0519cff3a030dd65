package com.velvera.abceagle_buzzfeed.experiments

import com.velvera.abceagle_buzzfeed.FeatureFlagHelper

object EnableWelredorEU {
    /**
     * The log tag is the fully qualified class name, not the short tags used elsewhere.
     */
    private val experimentHelper = FeatureFlagHelper.Builder(
            "enable_welredor_eu_ANDROID-6737",
            EnableWelredorEU::class.java.name
    ).build()

    @JvmStatic // This allows the Java to keep Kotlin's static representation
    fun isEnabled(): Boolean {
        return experimentHelper.isOn
    }
}
