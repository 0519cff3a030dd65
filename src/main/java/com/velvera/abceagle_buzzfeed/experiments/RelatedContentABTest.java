/*
 * Picks one of three related-content variants by passing the shared experiment manager a map from
 * each Variant key to a block, plus a fallback block that is also the CONTROL entry. A block's
 * executeBlock stores its Variant in the static sSelectedVariant and logs it on the first run, and
 * its initialExecuteBlock reports the matching analytics label and the experiment's details
 * through trackExperimentSelection. getPreferredVariant returns sSelectedVariant after the manager
 * call, so the result is whichever block wrote it last, or CONTROL if none has.
 */
package com.velvera.abceagle_buzzfeed.experiments;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.velvera.abceagle_buzzfeed.ExperimentAnalyticsUtils;
import com.velvera.analytics.client.DiscriminatingTracker;
import com.velvera.analytics.client.DustbusterClient;
import com.velvera.androidabframework.controller.ExperimentManager;
import com.velvera.androidabframework.data.Experiment;
import com.velvera.androidabframework.data.VariantBlockInterface;
import com.velvera.toolkit.util.LogUtil;

import java.util.Map;

/**
 * This is the related content A/B test. The variants are:
 * 1. Regular, or "control" as labeled on ABeagle related bucket.
 * 2. Shuffled trending only.
 * 3. Recsys and shuffled trending.
 */
public class RelatedContentABTest {

    private static final String TAG = LogUtil.makeLogTag(RelatedContentABTest.class);

    private static final String ANALYTICS_CATEGORY =
            ExperimentAnalyticsUtils.getAnalyticsCategory();

    /**
     * Action and labels are derived at class load from the experiment name and each Variant key,
     * so changing a key changes both the map entry and the label that is reported for it.
     */
    private static final String ANALYTICS_ACTION =
            ExperimentAnalyticsUtils.getAnalyticsAction("related_content_ANDROID_5983");
    private static final String ANALYTICS_LABEL_CONTROL =
            ExperimentAnalyticsUtils.getAnalyticsLabel("related_content_ANDROID_5983",
                    Variant.CONTROL.getKey());

    private static final String ANALYTICS_LABEL_SHUFFLED_TRENDING_ONLY =
            ExperimentAnalyticsUtils.getAnalyticsLabel("related_content_ANDROID_5983",
                    Variant.SHUFFLED_TRENDING_ONLY.getKey());

    private static final String ANALYTICS_LABEL_RECSYS_SHUFFLED_TRENDING =
            ExperimentAnalyticsUtils.getAnalyticsLabel("related_content_ANDROID_5983",
                    Variant.RECSYS_AND_SHUFFLED_TRENDING.getKey());

    /**
     * Starts at CONTROL, so callers get the control behaviour until some block has run.
     */
    private static Variant sSelectedVariant = Variant.CONTROL;
    /**
     * Cleared by the first logged selection, so that selection is the only one written to the log.
     */
    private static boolean sIsFirstRun = true;

    /**
     * Each key serves both as the key in the block map and as the suffix of its analytics label,
     * keeping the two in step.
     */
    public enum Variant {
        CONTROL("control"),
        SHUFFLED_TRENDING_ONLY("shuffled_trending"),
        RECSYS_AND_SHUFFLED_TRENDING("recsys_shuffled_trending");

        final String key;

        Variant(final String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Synchronized on the class because every block writes the static fields and the result is
     * read from them; the blocks and map are rebuilt on each call.
     */
    public static synchronized Variant getPreferredVariant() {

        // Fallback selects CONTROL.
        final VariantBlockInterface abVariantBlockFallback = new VariantBlockInterface() {
            @Override
            public void executeBlock(Experiment experiment) {
                // CONTROL is set here for both the fallback and the "control" variant, since one
                // instance serves as both.
                sSelectedVariant = Variant.CONTROL;
                logInitialSelectionStatus(sSelectedVariant);
            }

            @Override
            public void initialExecuteBlock(Experiment experiment) {
                // Reports the control label even when this block runs as the fallback.
                trackExperimentSelection(ANALYTICS_LABEL_CONTROL, experiment);
            }
        };

        // a Variant.getKey() -> VariantBlock map for this experiment
        @SuppressWarnings("serial") final Map<String, VariantBlockInterface> variantBlocks =
                new ArrayMap<String, VariantBlockInterface>() {
                    {
                        // Mapping CONTROL to the fallback instance makes the control group and the
                        // fallback indistinguishable in result and in analytics.
                        put(Variant.CONTROL.getKey(), abVariantBlockFallback);

                        put(Variant.SHUFFLED_TRENDING_ONLY.getKey(),
                                new VariantBlockInterface() {
                            @Override
                            public void executeBlock(Experiment experiment) {
                                sSelectedVariant = Variant.SHUFFLED_TRENDING_ONLY;
                                logInitialSelectionStatus(sSelectedVariant);
                            }

                            @Override
                            public void initialExecuteBlock(Experiment experiment) {
                                trackExperimentSelection(
                                        ANALYTICS_LABEL_SHUFFLED_TRENDING_ONLY,
                                        experiment);
                            }
                        });

                        put(Variant.RECSYS_AND_SHUFFLED_TRENDING.getKey(),
                                new VariantBlockInterface() {
                            @Override
                            public void executeBlock(Experiment experiment) {
                                sSelectedVariant = Variant.RECSYS_AND_SHUFFLED_TRENDING;
                                logInitialSelectionStatus(sSelectedVariant);
                            }

                            @Override
                            public void initialExecuteBlock(Experiment experiment) {
                                trackExperimentSelection(
                                        ANALYTICS_LABEL_RECSYS_SHUFFLED_TRENDING,
                                        experiment);
                            }
                        });
                    }
                };

        // The experiment name is the same string used for ANALYTICS_ACTION and all three labels.
        ExperimentManager.getInstance().conductExperiment(
                "related_content_ANDROID_5983",
                variantBlocks,
                abVariantBlockFallback);

        return sSelectedVariant;
    }

    private static void logInitialSelectionStatus(final Variant variant) {
        // The flag is cleared only once, after the first log, so across all calls and variants at
        // most one selection is logged; a later change of variant still updates sSelectedVariant
        // silently.
        if (sIsFirstRun) {
            LogUtil.i(TAG, "Related Content AB Experiment: variant=" + variant.getKey());
            sIsFirstRun = false;
        }
    }

    private static void trackExperimentSelection(
            final @NonNull String analyticsLabel,
            final @NonNull Experiment experiment) {
        // Uses the three-argument trackEvent, so no event value is sent along with the label.
        DiscriminatingTracker.getInstance().trackEvent(
                ANALYTICS_CATEGORY,
                ANALYTICS_ACTION,
                analyticsLabel);
        // The id, name, version and selected variant id and name are all read from the Experiment
        // the manager passes to initialExecuteBlock.
        DustbusterClient.getInstance().trackABeagleExperimentStatus(
                experiment.getId(),
                experiment.getName(),
                experiment.getVersion(),
                experiment.getSelectedVariantId(),
                experiment.getSelectedVariantName());
    }
}
