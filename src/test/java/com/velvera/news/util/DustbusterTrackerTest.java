/*
 * Checks that the tracker's events reach the stub collector as JSON batches, and that page views
 * and plain events land in the tracker log. await polls every batch posted to the events path
 * until an event of the given type passes a check. Each test tags its values with a per-run
 * nanoTime suffix, so its events can be told apart from others posted to the same server. The
 * session check relies on the client and session ids read from the first screen view.
 */
package com.velvera.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velvera.analytics.util.TrackerLog;
import com.velvera.news.data.controller.NewsTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DustbusterTrackerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** The first collected event that passes the check. */
    private static JSONObject await(String type, Predicate<JSONObject> check) throws Exception {
        // Makes up to 1200 passes of 50 ms, about a minute. Each pass rescans every posted body
        // and idles the main looper so queued sends can go out.
        for (int i = 0; i < 1200; i++) {
            for (String body : StubServer.posted("/events")) {
                JSONArray batch = new JSONArray(body);
                for (int e = 0; e < batch.length(); e++) {
                    JSONObject event = batch.getJSONObject(e);
                    if (event.getString("type").equals(type) && check.test(event)) {
                        return event;
                    }
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no " + type + " event collected");
    }

    private static JSONObject await(String type, String key, String value) throws Exception {
        // Shorthand for the common case of matching one property's string value exactly.
        return await(type, event -> value.equals(event.optJSONObject("properties").optString(key)));
    }

    @Test
    public void trackedEventsAndSessionsReachTheCollectorAsJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String run = Long.toString(System.nanoTime());
        DustbusterTracker tracker = DustbusterTracker.getInstance();

        tracker.trackScreenView("home-" + run);
        tracker.updateModuleImpression("impressed-" + run, 2, 300);
        // Two impressions of the same module, at positions 2 and 5 with durations 300 and 200. The
        // collected event must keep the first position, 2, and the summed duration, 500.
        tracker.updateModuleImpression("impressed-" + run, 5, 200);
        tracker.trackModuleImpressions();
        tracker.trackModuleTap("tapped-" + run, "https://www.velvera.com/article/story", 3);
        tracker.trackModuleShare("shared-" + run, "https://www.velvera.com/article/story", "module");

        JSONObject screenView = await("screenview", "screen", "home-" + run);
        // A screen view with no buzz id must send JSON null for that property.
        assertTrue(screenView.getJSONObject("properties").isNull("buzz_id"));
        JSONObject impression = await("module_impression", "module_id", "impressed-" + run).getJSONObject("properties");
        assertEquals(2, impression.getInt("position"));
        assertEquals(500, impression.getLong("duration"));
        assertEquals(3, await("module_tap", "module_id", "tapped-" + run).getJSONObject("properties").getInt("position"));
        await("share", "module_id", "shared-" + run);

        String clientId = screenView.getString("client_id");
        String oldSession = screenView.getString("session_id");
        tracker.startNewSession(app);
        // The new session event is the one with the same client id, a different session id, and
        // notification_status in its metadata.
        JSONObject session = await("session", event -> clientId.equals(event.optString("client_id"))
                && !oldSession.equals(event.optString("session_id")) && event.optJSONObject("metadata").has("notification_status"));
        tracker.trackScreenView("after-" + run);
        // A screen view sent after startNewSession must carry the new session's id.
        assertEquals(session.getString("session_id"), await("screenview", "screen", "after-" + run).getString("session_id"));
    }

    @Test
    public void pageViewsAndEventsGoThroughTheTracker() {
        // A limit of 10 and a clear, so the log holds exactly the two entries written below.
        TrackerLog.INSTANCE.setMaxSize(10);
        TrackerLog.INSTANCE.clear();
        NewsTracker.trackNewsPageView("https://www.velvera.com/article/story", "open_in_news");
        NewsTracker.getInstance().trackEvent("header", "tap:open-push-notification", null);

        List<String> log = TrackerLog.INSTANCE.getLog();
        assertEquals(2, log.size());
        assertTrue(log.get(0).contains("\"category\":\"header\""));
        // A page view is logged as a post path built from the URL's host and path, with utm_medium
        // taken from the second argument. Its slashes appear escaped in the JSON text.
        assertTrue(log.get(1).contains("post\\/www.velvera.com\\/article\\/story?utm_medium=open_in_news"));
    }
}
