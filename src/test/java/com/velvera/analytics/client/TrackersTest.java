/*
 * Robolectric tests of the analytics trackers, driven by real activity lifecycles, a local HTTP
 * collector and content-change notifications. The first test checks that the Quantcast subclass
 * counts every started activity, while ComScore counts only the app entering and leaving the
 * foreground. The second checks that a Chromecast pause reaches both the Dustbuster collector and
 * the tracker log. The third checks that screenshots are logged only while an activity is started.
 * TrackerLog is a shared singleton that setUp empties before each test.
 */
package com.velvera.analytics.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.os.Looper;
import android.provider.MediaStore;

import com.velvera.analytics.Quantcast;
import com.velvera.analytics.util.ScreenshotDetector;
import com.velvera.analytics.util.TrackerLog;
import com.velvera.doorbell.Doorbell;
import com.velvera.dustbuster.Dustbuster;
import com.velvera.dustbuster.DustbusterLauncherService;
import com.velvera.toolkit.cast.VideoMetadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The log is shared across tests, so it is capped and cleared here; otherwise older
        // entries would shift the get(0) and size checks below.
        TrackerLog.INSTANCE.setMaxSize(20);
        TrackerLog.INSTANCE.clear();
    }

    /**
     * Reads ComScore's private static foregroundCount by reflection; getInt(null) works only
     * because the field is static.
     */
    private static int comScoreForegrounds() throws Exception {
        Field field = com.comscore.Analytics.class.getDeclaredField("foregroundCount");
        field.setAccessible(true);
        return field.getInt(null);
    }

    @Test
    public void quantcastAndComScoreFollowTheActivities() throws Exception {
        // A one-element array lets the anonymous subclass change the count from inside its
        // overrides.
        final int[] quantcastStarts = new int[1];
        // Each start adds one and each stop takes one away before passing on to Quantcast, so the
        // count equals the number of started activities.
        Quantcast quantcast = new Quantcast("quantcast-key") {
            @Override
            public void onActivityStart(Activity activity) {
                quantcastStarts[0]++;
                super.onActivityStart(activity);
            }

            @Override
            public void onActivityStop(Activity activity) {
                quantcastStarts[0]--;
                super.onActivityStop(activity);
            }
        };
        // The static count may carry over from earlier tests, so the checks below are relative to
        // this baseline.
        int foregrounds = comScoreForegrounds();
        // Registers the trackers before any activity is built, so the lifecycle callbacks below
        // reach them.
        BuzzFeedTracker.onApplicationCreate(app, "UA-1", "quantcast-key", "comscore-key", quantcast, new ComScore(), null);

        // With two started activities Quantcast counts 2, while ComScore rises by only 1, since it
        // counts the app entering the foreground.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, quantcastStarts[0]);
        assertEquals(foregrounds + 1, comScoreForegrounds());
        // Stopping one of the two activities leaves the app in the foreground, so ComScore stays
        // at baseline + 1.
        first.pause().stop();
        assertEquals(foregrounds + 1, comScoreForegrounds());
        // Stopping the last activity takes Quantcast back to 0 and ComScore back to its baseline.
        second.pause().stop();
        assertEquals(0, quantcastStarts[0]);
        assertEquals(foregrounds, comScoreForegrounds());
    }

    @Test
    public void chromecastTracesReachDustbusterAndEventsTheTracker() throws Exception {
        // Local server that receives the collector's HTTP requests, so the trace body can be read
        // back.
        MockWebServer collector = new MockWebServer();
        collector.start();
        // Points Dustbuster at the server's /events URL.
        DustbusterClient.initialize(new Dustbuster(app, "news", "production", new Doorbell(app),
                new DustbusterLauncherService(app, collector.url("/events").toString())));

        ChromecastTracker tracker = ChromecastTracker.create();
        // A single pause should produce both a video_player trace and a tracker log entry.
        tracker.trackPauseEvent("video", new VideoMetadata("Show", "show-1", "content-1", "Title", 42, 3));

        // takeRequest blocks until the trace request arrives.
        String body = collector.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("\"type\":\"video_player\"") && body.contains("\"action\":\"pause\""));
        String event = TrackerLog.INSTANCE.getLog().get(0);
        assertTrue(event, event.contains("\"action\":\"click:pause\"") && event.contains("\"11\":\"landscape\""));
        collector.shutdown();
        // Clears the shared client so later tests do not send to the server that was just shut
        // down.
        DustbusterClient.initialize(null);
    }

    @Test
    public void screenshotsAreTrackedWhileTheAppIsInTheForeground() {
        // The detector learns the foreground state from activity callbacks, so it is registered
        // before the activity is built.
        ScreenshotDetector detector = new ScreenshotDetector(app);
        app.registerActivityLifecycleCallbacks(detector);
        // Gives the log a page view whose label, home, the first entry is checked for.
        BuzzFeedTracker.getInstance().trackPageView("home", null);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // A change on the images collection while the activity is started counts as a screenshot.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Idling the main looper delivers the content observer callback before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TrackerLog.INSTANCE.getLog().get(0).contains("\"label\":\"home\""));
        // the system names the new image's own URI
        app.getContentResolver().notifyChange(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The page view and the two notifications leave three entries in the log.
        assertEquals(3, TrackerLog.INSTANCE.getLog().size());

        // Once the activity stops the app is in the background, so a further notification adds no
        // entry.
        activity.pause().stop();
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, TrackerLog.INSTANCE.getLog().size());
    }
}
