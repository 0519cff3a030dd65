/*
 * Checks that starting the application under Robolectric loads the news experiment set through the
 * experiment manager, and that the app's observers then act on the result. A stub server is
 * started once for the class so the variation request has somewhere to post. The test first clears
 * the affiliated-links value, then polls the main looper until that value and the manager's
 * experiment list are both filled again. Only then does it read the shared singletons and the
 * requests the server recorded.
 */
package com.velvera.news.experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.urbanairship.UAirship;
import com.velvera.abceagle_buzzfeed.NewsDefinedExperiments;
import com.velvera.androidabframework.controller.ExperimentManager;
import com.velvera.androidabframework.data.Experiment;
import com.velvera.doorbell.Doorbell;
import com.velvera.news.application.NewsApplication;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.toolkit.util.AffiliatedLinksUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExperimentManagerInitializerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Reads the private static field by reflection so the test can see whether an observer has set
     * it. The name must match the field exactly, or getDeclaredField throws NoSuchFieldException.
     */
    private static String abExperimentValues() throws Exception {
        Field field = AffiliatedLinksUtils.class.getDeclaredField("sAbExperimentValues");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    @Test
    public void appStartLoadsTheNewsExperimentsAndRunsItsObservers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof NewsApplication);
        // earlier tests' apps leave the shared singletons set: wait for this app's experiments
        AffiliatedLinksUtils.setAbExperimentValues(null);
        // Polls at most 2000 times with a 10 ms sleep, about 20 seconds in all, and idles the main
        // looper on each pass so posted callbacks run. If the loop runs out, the assertions below
        // fail instead of hanging.
        for (int i = 0; i < 2000 && (abExperimentValues() == null || ExperimentManager.getInstance().getExperimentList().isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ExperimentManager manager = ExperimentManager.getInstance();
        List<Experiment> experiments = manager.getExperimentList();
        assertEquals(1, experiments.size());
        Experiment flag = experiments.get(0);
        assertEquals(NewsDefinedExperiments.FIREBASE_CLOUD_MESSAGING_FEATURE_FLAG_NAME, flag.getName());
        // Only the last POST to the selections endpoint is checked, since earlier apps in the same
        // process may also have posted there. It must carry this device's user identifier.
        List<String> requests = StubServer.posted("/v1/selections");
        assertTrue(requests.get(requests.size() - 1).contains(new Doorbell(app).getUserIdentifier()));

        // the observers: no shopping experiment in the news map, and push follows the flag
        assertEquals("0:0", abExperimentValues());
        // In this state push through the other push service is on only when the flag has no
        // selected variant and the user's push preference is on, so the two channels are not both
        // on.
        assertEquals(flag.hasSelectedVariant(), FirebaseCloudMessagingABTest.isEnabled());
        assertEquals(!flag.hasSelectedVariant() && Prefs.getPushNotificationsEnabled(app),
                UAirship.shared().getPushManager().isPushEnabled());
    }
}
