package com.velvera.abceagle_buzzfeed.experiments

import com.velvera.abceagle_buzzfeed.ExperimentHelper

object ShoppingBottomNavABTest {
    private val TAG = ShoppingBottomNavABTest::class.java.simpleName
    private val experimentHelper = ExperimentHelper.Builder("shopping_bottom_nav_ANDROID-6602", TAG)
            .addVariant("control")
            .addVariant("replace_news") // In news variant shopping should replace news in the nav
            .addVariant("replace_video") // In video variant shopping should replace video in the nav
            .build()

    /**
     * Each method calls conductExperiment on its own. Both false means control or another result,
     * and one result never matches both variants.
     */
    @JvmStatic // This allows the Java to keep Kotlin's static representation
    fun isReplaceNews(): Boolean {
        return experimentHelper.conductExperiment() == "replace_news"
    }

    @JvmStatic // This allows the Java to keep Kotlin's static representation
    fun isReplaceVideo(): Boolean {
        return experimentHelper.conductExperiment() == "replace_video"
    }
}
