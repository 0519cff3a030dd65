/*
 * Decides whether the WhatsApp share bar is shown by giving the shared experiment manager a map of
 * variant blocks and a fallback block, then returning the boolean those blocks leave in static
 * state. The fallback doubles as the "control" entry, so both turn the bar off and report the
 * control label; "turn_on" turns it on and reports its own label. Each executeBlock stores the
 * flag and logs only on the first execution of any block, and each initialExecuteBlock sends the
 * selection to both analytics clients.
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
 * Implements WhatsAppSharebar ABTest with the fallback to be false.
 */
public class WhatsAppSharebarABTest {

    public static final String KEY = "whatsapp_sharebar_ab_test_key";
    private static final String TAG = LogUtil.makeLogTag(WhatsAppSharebarABTest.class);

    /**
     * These strings are built once at class load from the experiment name and the two variant
     * names.
     */
    private static final String ANALYTICS_CATEGORY =
            ExperimentAnalyticsUtils.getAnalyticsCategory();
    private static final String ANALYTICS_ACTION = ExperimentAnalyticsUtils.getAnalyticsAction(
            "whatsapp_share_bar_ANDROID_5216");
    private static final String ANALYTICS_LABEL_CONTROL =
            ExperimentAnalyticsUtils.getAnalyticsLabel(
                    "whatsapp_share_bar_ANDROID_5216", "control");
    private static final String ANALYTICS_LABEL_TURN_ON =
            ExperimentAnalyticsUtils.getAnalyticsLabel(
                    "whatsapp_share_bar_ANDROID_5216", "turn_on");

    /**
     * Defaults to false, so the share bar stays off until a block sets it; if no block runs, the
     * previous value is returned.
     */
    private static boolean sStatus = false;
    /**
     * Shared by both blocks, so only the first block execution of the process is logged; later
     * changes of variant update the flag without a log line.
     */
    private static boolean sFirstRun = true;

    private static void setWhatsAppSharebarEnabled(boolean status) {
        sStatus = status;
    }

    private static boolean isWhatsAppSharebarEnabled() {
        return sStatus;
    }

    /**
     * Synchronized on the class since the blocks write static fields that the return reads; the
     * blocks and map are rebuilt on every call.
     */
    public static synchronized boolean shouldEnableWhatsAppSharebar() {

        // a fallback block implementation for this experiment
        // Fallback disables the share bar.
        final VariantBlockInterface abVariantBlockFallback = new VariantBlockInterface() {
            @Override
            public void executeBlock(final Experiment experiment) {
                setWhatsAppSharebarEnabled(false);
                if (sFirstRun) {
                    LogUtil.i(TAG, "Whats app share bar Experiment: disabled");
                }
                sFirstRun = false;
            }

            @Override
            public void initialExecuteBlock(final Experiment experiment) {

                // The trailing 0L is the event value; the control label is sent whether this block
                // runs for "control" or as the fallback.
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
                        // Registering the fallback instance as "control" gives the control group
                        // exactly the fallback's behaviour and analytics.
                        put("control", abVariantBlockFallback);
                        put("turn_on", new VariantBlockInterface() {
                            @Override
                            public void executeBlock(Experiment experiment) {

                                // The only place that turns the share bar on.
                                setWhatsAppSharebarEnabled(true);
                                if (sFirstRun) {
                                    LogUtil.i(TAG, "Whats app share bar Experiment: enabled");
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

        // The experiment name is the same string used to build ANALYTICS_ACTION and both labels.
        ExperimentManager.getInstance().conductExperiment(
                "whatsapp_share_bar_ANDROID_5216",
                variantBlocks,
                abVariantBlockFallback);

        // Read after conductExperiment returns, so it reflects whichever block last wrote the
        // flag.
        return isWhatsAppSharebarEnabled();
    }

}
