package com.velvera.abceagle_buzzfeed

import com.velvera.androidabframework.data.DefinedExperiment
import com.velvera.androidabframework.data.DefinedExperimentMap

/**
 * Feature flags defined for News, registered with the AB framework by their flag names.
 */
object NewsDefinedExperiments {
    /**
     * This whole string, suffix included, is the flag name registered in the map below.
     */
    const val FIREBASE_CLOUD_MESSAGING_FEATURE_FLAG_NAME = "firebase_cloud_messaging_NEWSDROID-441"

    /**
     * Built once, when the object is first accessed.
     */
    val NEWS_DEFINED_EXPERIMENT_MAP = DefinedExperimentMap.Builder().apply {
        addDefinedExperiment(DefinedExperiment.FeatureFlagBuilder(FIREBASE_CLOUD_MESSAGING_FEATURE_FLAG_NAME).build())
    }.build()
}
