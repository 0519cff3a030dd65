/*
 * Robolectric tests of the ExperimentManager singleton, with a StubServer answering the selections
 * requests. They check that selections reach each A/B test wrapper and stay the same for one user.
 * A missing user id, an empty experiment map and a lost network must each end with their own
 * ReturnCode and fallback answers. They also check that the cache TTL decides whether a repeat
 * initialize posts again, and that a variant registers once. The initialize helper registers an
 * observer, starts initialize, idles the main looper until outcomes settle and returns the last
 * ReturnCode.
 */
package com.velvera.androidabframework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.velvera.abceagle_buzzfeed.DefinedExperiments;
import com.velvera.abceagle_buzzfeed.ExperimentHelper;
import com.velvera.abceagle_buzzfeed.experiments.DummyABTest;
import com.velvera.abceagle_buzzfeed.experiments.GDPRABTest;
import com.velvera.abceagle_buzzfeed.experiments.NielsenABTest;
import com.velvera.abceagle_buzzfeed.experiments.RelatedContentABTest;
import com.velvera.abceagle_buzzfeed.experiments.ShoppingBottomNavABTest;
import com.velvera.analytics.util.TrackerLog;
import com.velvera.androidabframework.data.DefinedExperiment;
import com.velvera.androidabframework.data.DefinedExperimentMap;
import com.velvera.androidabframework.data.Experiment;
import com.velvera.androidabframework.util.ReturnCode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExperimentManagerTest {

    /**
     * Counting the POSTs to this path shows how often the variation service was asked.
     */
    private static final String SELECTIONS_PATH = "/v1/selections";
    /**
     * Experiment used only by the registration test; log lines match it as this name followed by a
     * colon.
     */
    private static final String REGISTERED = "registration_check";

    /**
     * The manager is a singleton whose TTL, experiments and observers carry between tests, so each
     * test sets the TTL before its first initialize.
     */
    private final ExperimentManager manager = ExperimentManager.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test and left running for all of them.
        StubServer.start();
    }

    /** Initialises and waits for the observers to hear the outcome. */
    private ReturnCode initialize(DefinedExperimentMap map, String userId) throws InterruptedException {
        // Collects every ReturnCode the observer hears during this call.
        final List<ReturnCode> codes = new ArrayList<>();
        ExperimentManagerInitializeObserver observer = (code, time) -> codes.add(code);
        // Registered before initialize so that no outcome is missed.
        manager.registerObserver(observer);
        manager.initialize(context, map, userId);
        // attempts end in order: the last outcome heard is this one's
        for (int i = 0, quiet = 0; i < 2000 && quiet < 20; i++, quiet = codes.isEmpty() ? 0 : quiet + 1) {
            // Each round sleeps 10 ms and idles the main looper so posted callbacks run. The loop
            // ends 20 rounds after the first code arrives, for example at round 25 if it came in
            // round 5, or after 2000 rounds if none does. In that case codes.get fails the test.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removed so the singleton does not keep this call's observer into later calls.
        manager.removeObserver(observer);
        return codes.get(codes.size() - 1);
    }

    /**
     * Throws NullPointerException when the manager knows no experiment by that name.
     */
    private String selected(String experimentName) {
        return manager.getExperimentForName(experimentName).getSelectedVariantName();
    }

    @Test
    public void wrappersAnswerFromTheSelectionsOfTheVariationService() throws Exception {
        // A TTL of 0 makes every initialize ask the service again instead of reusing the cache.
        manager.setCacheTTL(0);
        assertEquals(ReturnCode.SucceededNormally, initialize(DefinedExperiments.DEFINED_EXPERIMENT_MAP, "reader-1"));

        List<String> names = new ArrayList<>();
        // Experiments must come back in the same order as the keys of the defined map.
        for (Experiment experiment : manager.getExperimentList()) {
            names.add(experiment.getName());
        }
        assertEquals(new ArrayList<>(DefinedExperiments.DEFINED_EXPERIMENT_MAP.getExperimentMap().keySet()), names);

        // Each wrapper's answer must agree with the variant the manager holds under that wrapper's
        // experiment name.
        assertEquals(selected("android_experiment_test_4_55"), DummyABTest.getInstance().conductExperiment());
        // isReplaceNews is true exactly when replace_news is selected.
        assertEquals("replace_news".equals(selected("shopping_bottom_nav_ANDROID-6602")), ShoppingBottomNavABTest.isReplaceNews());
        // The GDPR wrapper is enabled whenever any variant is selected.
        assertEquals(selected("gdpr_core_ANDROID-6314") != null, GDPRABTest.isEnabled());
        assertEquals("turn_on".equals(selected("Nielsen_Tracking_ANDROID_4589")), NielsenABTest.isEnabled());
        String related = selected("related_content_ANDROID_5983");
        // With no selection, the related-content wrapper falls back to control.
        assertEquals(related == null ? "control" : related, RelatedContentABTest.getPreferredVariant().getKey());

        // the same user gets the same selections
        List<String> first = new ArrayList<>();
        // Records the selections in list order, to compare after a second initialize that asks the
        // service again because the TTL is 0.
        for (Experiment experiment : manager.getExperimentList()) {
            first.add(experiment.getSelectedVariantName());
        }
        assertEquals(ReturnCode.SucceededNormally, initialize(DefinedExperiments.DEFINED_EXPERIMENT_MAP, "reader-1"));
        for (int i = 0; i < first.size(); i++) {
            assertEquals(first.get(i), manager.getExperimentList().get(i).getSelectedVariantName());
        }
    }

    @Test
    public void failedAttemptsEndInTheFallbackWithTheirReturnCode() throws Exception {
        // A map with only the experiment DummyABTest wraps, with two variants.
        DefinedExperimentMap map = new DefinedExperimentMap.Builder().addDefinedExperiment(
                new DefinedExperiment.ExperimentBuilder("android_experiment_test_4_55")
                        .addVariant("control").addVariant("turn_on").build()).build();
        manager.setCacheTTL(0);

        // An empty user id gives NoUserId and leaves the wrapper on its fallback.
        assertEquals(ReturnCode.NoUserId, initialize(map, ""));
        assertTrue(DummyABTest.getInstance().isFallback());
        // An empty map gives NoExperiments and empties the manager's experiment list.
        assertEquals(ReturnCode.NoExperiments, initialize(new DefinedExperimentMap.Builder().build(), "reader-2"));
        assertTrue(manager.getExperimentList().isEmpty());

        // With no active network the attempt ends with NoNetworkConnection, and the wrappers
        // answer with fallbacks: Nielsen off, related content control.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(ReturnCode.NoNetworkConnection, initialize(map, "reader-2"));
        assertTrue(DummyABTest.getInstance().isFallback());
        assertFalse(NielsenABTest.isEnabled());
        assertEquals(RelatedContentABTest.Variant.CONTROL, RelatedContentABTest.getPreferredVariant());
    }

    @Test
    public void selectionsComeFromTheCacheWithinItsTimeToLive() throws Exception {
        DefinedExperimentMap map = DefinedExperiments.DEFINED_EXPERIMENT_MAP;
        // A TTL long enough that the repeat call below is served from the cache.
        manager.setCacheTTL(60_000);
        assertEquals(ReturnCode.SucceededNormally, initialize(map, "reader-3"));
        // Baseline count of selection requests for the cache checks below.
        int requests = StubServer.posted(SELECTIONS_PATH).size();

        // Same user within the TTL: no new request is posted.
        assertEquals(ReturnCode.SucceededNormally, initialize(map, "reader-3"));
        assertEquals(requests, StubServer.posted(SELECTIONS_PATH).size());

        // another user is not served from this user's cache
        assertEquals(ReturnCode.SucceededNormally, initialize(map, "reader-4"));
        assertEquals(requests + 1, StubServer.posted(SELECTIONS_PATH).size());

        // With a TTL of 0 the same user is fetched again, which is the second request counted past
        // the baseline.
        manager.setCacheTTL(0);
        assertEquals(ReturnCode.SucceededNormally, initialize(map, "reader-4"));
        assertEquals(requests + 2, StubServer.posted(SELECTIONS_PATH).size());
    }

    @Test
    public void aVariantRegistersOnceAndOnlyWithItsExperiment() throws Exception {
        // A larger cap so no registration line drops out of the log before counting.
        TrackerLog.INSTANCE.setMaxSize(100);
        TrackerLog.INSTANCE.clear();
        // Helper for the REGISTERED experiment, with the same two variants as the map below.
        ExperimentHelper helper = new ExperimentHelper.Builder(REGISTERED, "test")
                .addVariant("control").addVariant("turn_on").build();
        DefinedExperimentMap map = new DefinedExperimentMap.Builder().addDefinedExperiment(
                new DefinedExperiment.ExperimentBuilder(REGISTERED)
                        .addVariant("control").addVariant("turn_on").build()).build();
        manager.setCacheTTL(0);

        // A null user id gives NoUserId, so the helper has no variant and nothing is registered.
        assertEquals(ReturnCode.NoUserId, initialize(map, null));
        assertNull(helper.conductExperiment());
        assertEquals(0, registrations());

        // Tries reader-5-0, reader-5-1 and so on until one of those users is given a variant for
        // REGISTERED, as a user may get none.
        for (int user = 0; manager.getExperimentForName(REGISTERED) == null || selected(REGISTERED) == null; user++) {
            assertEquals(ReturnCode.SucceededNormally, initialize(map, "reader-5-" + user));
        }
        // conductExperiment is called twice, yet only one registration is logged.
        assertEquals(selected(REGISTERED), helper.conductExperiment());
        helper.conductExperiment();
        assertEquals(1, registrations());
    }

    /**
     * Counts log lines that are ABTestRegister entries for REGISTERED.
     */
    private int registrations() {
        int count = 0;
        for (String line : TrackerLog.INSTANCE.getLog()) {
            if (line.contains("ABTestRegister") && line.contains(REGISTERED + ":")) {
                count++;
            }
        }
        return count;
    }
}
