/*
 * Builds summary strings from the experiment manager's list: one names each experiment with a
 * selected variant, the other lists id:variant pairs for activated experiments whose names mention
 * shopping or commerce.
 */
package com.velvera.abceagle_buzzfeed

import com.velvera.androidabframework.controller.ExperimentManager
import com.velvera.androidabframework.data.Experiment

fun getActivatedExperiments(experimentManager: ExperimentManager): String {
    return experimentManager.experimentList
            .filter { experiment -> experiment.hasSelectedVariant() }
            .mapNotNull { experiment -> experiment.name?.let { "$it = ${experiment.selectedVariantName}" } }
            .joinToString(",", "Experiments: [", "]")
}

/**
 * Pairs are joined with semicolons, for example 12:3;15:1, and when nothing matches the result is
 * 0:0 rather than an empty string.
 */
fun getActivatedShoppingExperimentIds(experimentManager: ExperimentManager): String {
    return experimentManager.experimentList
            .filter { experiment -> experiment.isActivatedShoppingExperiment() }
            .map { "${it.id}:${it.selectedVariantId}" }
            .run { if (isEmpty()) ("0" to "0").run { "$first:$second" } else joinToString(";")}
}

private fun Experiment.isActivatedShoppingExperiment(): Boolean {
    return hasSelectedVariant() && name?.toLowerCase()?.run { contains("shopping") || contains("commerce") } == true
}
