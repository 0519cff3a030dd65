/*
 * Exposes a feature flag through one static check that reports whether the flag built for this
 * object is on.
 */
package com.velvera.news.experiment

import com.velvera.abceagle_buzzfeed.FeatureFlagHelper
import kotlin.jvm.JvmStatic

object FirebaseCloudMessagingABTest {
    private val experimentHelper = FeatureFlagHelper.Builder("firebase_cloud_messaging_NEWSDROID-441",
            FirebaseCloudMessagingABTest::class.java.name)
            .build()

    @JvmStatic
    fun isEnabled() = experimentHelper.isOn
}
