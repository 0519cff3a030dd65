/*
 * Wraps one named experiment for ExperimentManager. A Builder collects the experiment name, a log
 * tag, a map from variant name to callback block and a fallback block. Each block comes from
 * generateVariantBlock and behaves the same way. When called with an experiment,
 * initialExecuteBlock sends tracking events labelled "name:variant". executeBlock logs the chosen
 * variant, and only while the shared sHasExecutedMap entry is false; each subclass's build() sets
 * that entry to false. conductExperiment passes the map and fallback to the manager, then reads
 * back the selected variant name.
 */
package com.velvera.abceagle_buzzfeed;

import androidx.annotation.NonNull;

import com.velvera.analytics.client.DiscriminatingTracker;
import com.velvera.analytics.client.DustbusterClient;
import com.velvera.androidabframework.controller.ExperimentManager;
import com.velvera.androidabframework.data.Experiment;
import com.velvera.androidabframework.data.VariantBlockInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

abstract class BaseHelper {

    protected static final String ANALYTICS_CATEGORY = "ABTestRegister";

    /**
     * Shared by all helpers and keyed by experiment name. An entry turns true after executeBlock
     * runs with a non-null experiment, which stops repeat log lines until a later build() puts
     * false again.
     */
    static Map<String, Boolean> sHasExecutedMap = new ConcurrentHashMap<>();

    final String mExperimentName;

    final VariantBlockInterface mVariantBlockFallback;

    final Map<String, VariantBlockInterface> mVariantBlockMap;

    /**
     * For example, "dark" and "control" give "dark:control"; a null variant becomes "dark:null"
     * through string concatenation.
     */
    protected static String getAnalyticsLabel(String experimentName, String variantName) {
        return experimentName + ":" + variantName;
    }

    abstract static class Builder {
        protected String mExperimentName;
        protected String mTag;
        protected VariantBlockInterface mVariantBlockFallback;
        protected Map<String, VariantBlockInterface> mVariantBlockMap = new HashMap<>();

        /**
         * The annotations are not enforced at runtime, hence the explicit checks. The fallback
         * block is made here, so every built helper has one even when no variants are added.
         */
        Builder(@NonNull String experimentName, @NonNull String tag) {
            if (experimentName == null) {
                throw new IllegalArgumentException("experimentName parameter cannot be null");
            }
            if (tag == null) {
                throw new IllegalArgumentException("tag parameter cannot be null");
            }
            mExperimentName = experimentName;
            mTag = tag;
            mVariantBlockFallback = generateVariantBlock(experimentName);
        }

        /**
         * The block captures experimentName along with the builder's mTag and mExperimentName, so
         * a builder's blocks log under its tag.
         */
        VariantBlockInterface generateVariantBlock(@NonNull final String experimentName) {
            return new VariantBlockInterface() {

                @Override
                public void executeBlock(Experiment experiment) {
                    // A null experiment only logs an error and leaves sHasExecutedMap unchanged.
                    if (experiment == null) {
                        Timber.tag(mTag);
                        Timber.e("ExperimentManager not initialized or experiment not found: " + experimentName);
                    } else {
                        if (!sHasExecutedMap.get(experimentName)) {
                            Timber.tag(mTag);
                            Timber.i("A/B Experiment: " + getAnalyticsLabel(mExperimentName, experiment.getSelectedVariantName()));
                        }
                        sHasExecutedMap.put(mExperimentName, true);
                    }
                }

                @Override
                public void initialExecuteBlock(Experiment experiment) {
                    if (experiment != null) {
                        DiscriminatingTracker.getInstance().trackEvent(ANALYTICS_CATEGORY, mExperimentName,
                                getAnalyticsLabel(mExperimentName, experiment.getSelectedVariantName()), 0L);

                        // The second tracking client is called only once it reports itself
                        // initialized; the first tracker is called whenever the experiment is
                        // non-null, with a value of 0L.
                        if (DustbusterClient.isInit()) {
                            DustbusterClient.getInstance().trackABeagleExperimentStatus(
                                    experiment.getId(), mExperimentName, experiment.getVersion(),
                                    experiment.getSelectedVariantId(), experiment.getSelectedVariantName());
                        }
                    }
                }
            };
        }

    }

    BaseHelper(Builder builder) {
        mExperimentName = builder.mExperimentName;
        mVariantBlockFallback = builder.mVariantBlockFallback;
        // The helper keeps the builder's map reference, not a copy.
        mVariantBlockMap = builder.mVariantBlockMap;
    }

    /**
     * Returns null when the manager has no experiment under this name after conducting it.
     */
    public String conductExperiment() {
        ExperimentManager.getInstance().conductExperiment(mExperimentName, mVariantBlockMap, mVariantBlockFallback);
        Experiment experiment = ExperimentManager.getInstance().getExperimentForName(mExperimentName);
        return experiment == null ? null : experiment.getSelectedVariantName();
    }
}
