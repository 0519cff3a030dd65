/*
 * Decides whether Nielsen tracking is on by handing the shared experiment manager a map of variant
 * blocks plus a fallback block, each of which writes a boolean into static state that isEnabled
 * then returns. The "control" entry and the fallback are the same block, so both leave tracking
 * off and report the control label, while "turn_on" switches it on and reports its own label. In
 * each block, executeBlock stores the status and logs only on the first execution of any block,
 * and initialExecuteBlock sends the selection to both analytics clients.
 */
package com.velvera.abceagle_buzzfeed.experiments;

import com.velvera.abceagle_buzzfeed.ExperimentAnalyticsUtils;
import com.velvera.analytics.client.DiscriminatingTracker;
import com.velvera.analytics.client.DustbusterClient;
import com.velvera.androidabframework.controller.ExperimentManager;
import com.velvera.androidabframework.data.Experiment;
import com.velvera.androidabframework.data.VariantBlockInterface;
import com.velvera.toolkit.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Nielsen tracking experiment; the fallback and "control" variants disable tracking, "turn_on" enables it.
 */
public class NielsenABTest {

    private static final String TAG = LogUtil.makeLogTag(NielsenABTest.class);

    /**
     * Category, action and labels are computed once at class load from the experiment name, so
     * every tracking call in this class sends the same fixed strings.
     */
    private static final String ANALYTICS_CATEGORY =
            ExperimentAnalyticsUtils.getAnalyticsCategory();
    private static final String ANALYTICS_ACTION = ExperimentAnalyticsUtils.getAnalyticsAction(
            "Nielsen_Tracking_ANDROID_4589");
    private static final String ANALYTICS_LABEL_CONTROL = ExperimentAnalyticsUtils.getAnalyticsLabel(
            "Nielsen_Tracking_ANDROID_4589", "control");
    private static final String ANALYTICS_LABEL_TURN_ON = ExperimentAnalyticsUtils.getAnalyticsLabel(
            "Nielsen_Tracking_ANDROID_4589", "turn_on");

    /**
     * Holds the value the last block wrote; it starts false, so a call in which no block runs
     * returns false the first time and the previous result afterwards.
     */
    private static boolean sStatus;
    /**
     * Shared by both blocks, so only the very first block execution logs, whichever variant it
     * was; a later switch of variant still updates the status but is not logged.
     */
    private static boolean sFirstRun = true;

    private static void setStatus(boolean status) {
        sStatus = status;
    }

    private static boolean getStatus() {
        return sStatus;
    }

    /**
     * The blocks and map are rebuilt on every call, and the result is read from sStatus only after
     * conductExperiment returns, so it reflects whichever block last wrote it.
     */
    public static synchronized boolean isEnabled() {

        // This local TAG shadows the class constant, so log lines from both blocks carry the
        // ".conductExperiment" suffix.
        final String TAG = NielsenABTest.TAG + ".conductExperiment";

        // a fallback block implementation for this experiment
        final VariantBlockInterface abVariantBlockFallback = new VariantBlockInterface() {
            @Override
            public void executeBlock(final Experiment experiment) {
                setStatus(false);
                if (sFirstRun) {
                    LogUtil.i(TAG, "Nielsen Tracking Experiment: disabled");
                }
                sFirstRun = false;
            }

            @Override
            public void initialExecuteBlock(final Experiment experiment) {

                // The trailing 0L is the event value; the label is the control one even when this
                // block runs as the fallback rather than for the "control" variant.
                DiscriminatingTracker.getInstance().trackEvent(
                        ANALYTICS_CATEGORY,
                        ANALYTICS_ACTION,
                        ANALYTICS_LABEL_CONTROL,
                        0L);

                DustbusterClient.getInstance().trackABeagleExperimentStatus(
                        experiment.getId(),
                        experiment.getName(),
                        experiment.getVersion(),
                        experiment.getSelectedVariantId(),
                        experiment.getSelectedVariantName());

            }
        };

        // a VariantId -> VariantBlock map for this experiment
        @SuppressWarnings("serial") final Map<String, VariantBlockInterface> variantBlocks =
                new HashMap<String, VariantBlockInterface>() {
                    {
                        // Reusing the fallback instance for "control" makes the control group and
                        // the fallback identical in both status and reported label.
                        put("control", abVariantBlockFallback);
                        put("turn_on", new VariantBlockInterface() {
                            @Override
                            public void executeBlock(Experiment experiment) {

                                // This is the only place the status becomes true.
                                setStatus(true);
                                if (sFirstRun) {
                                    LogUtil.i(TAG, "Nielsen Tracking Experiment: enabled");
                                }
                                sFirstRun = false;
                            }

                            @Override
                            public void initialExecuteBlock(Experiment experiment) {

                                DiscriminatingTracker.getInstance().trackEvent(
                                        ANALYTICS_CATEGORY,
                                        ANALYTICS_ACTION,
                                        ANALYTICS_LABEL_TURN_ON,
                                        0L);

                                DustbusterClient.getInstance().trackABeagleExperimentStatus(
                                        experiment.getId(),
                                        experiment.getName(),
                                        experiment.getVersion(),
                                        experiment.getSelectedVariantId(),
                                        experiment.getSelectedVariantName());
                            }
                        });
                    }
                };

        // The experiment name is the same string used to build ANALYTICS_ACTION and both labels,
        // so the selection and the tracked events refer to one experiment.
        ExperimentManager.getInstance().conductExperiment(
                "Nielsen_Tracking_ANDROID_4589",
                variantBlocks,
                abVariantBlockFallback);

        return getStatus();
    }

}
