package com.velvera.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velvera.analytics.util.TrackerLog;
import com.velvera.doorbell.Doorbell;
import com.velvera.news.data.controller.NewsTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DustbusterTrackerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** This install's events the collector has received, in order. */
    private static List<JSONObject> collected(String clientId) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String body : StubServer.posted("/events")) {
            JSONArray batch = new JSONArray(body);
            for (int i = 0; i < batch.length(); i++) {
                JSONObject event = batch.getJSONObject(i);
                if (clientId.equals(event.getString("client_id"))) {
                    events.add(event);
                }
            }
        }
        return events;
    }

    private static JSONObject await(String clientId, String type, String screen) throws Exception {
        for (int i = 0; i < 1200; i++) {
            for (JSONObject event : collected(clientId)) {
                if (event.getString("type").equals(type)
                        && (screen == null || screen.equals(event.getJSONObject("properties").optString("screen")))) {
                    return event;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no " + type + " event collected");
    }

    @Test
    public void trackedEventsAndSessionsReachTheCollectorAsJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String clientId = new Doorbell(app).getUserIdentifier();
        DustbusterTracker tracker = DustbusterTracker.getInstance();

        tracker.trackScreenView("home");
        tracker.updateModuleImpression("module-1", 2, 300);
        tracker.updateModuleImpression("module-1", 5, 200);
        tracker.trackModuleImpressions();
        tracker.trackModuleTap("module-2", "https://www.velvera.com/article/story", 3);
        tracker.trackModuleShare("module-2", "https://www.velvera.com/article/story", "module");

        JSONObject screenView = await(clientId, "screenview", "home");
        assertTrue(screenView.getJSONObject("properties").isNull("buzz_id"));
        JSONObject impression = await(clientId, "module_impression", null).getJSONObject("properties");
        assertEquals("module-1", impression.getString("module_id"));
        assertEquals(2, impression.getInt("position"));
        assertEquals(500, impression.getLong("duration"));
        assertEquals(3, await(clientId, "module_tap", null).getJSONObject("properties").getInt("position"));
        assertEquals("module-2", await(clientId, "share", null).getJSONObject("properties").getString("module_id"));

        tracker.startNewSession(app);
        JSONObject session = await(clientId, "session", null);
        assertTrue(session.getJSONObject("metadata").has("notification_status"));
        tracker.trackScreenView("alert-stream");
        JSONObject later = await(clientId, "screenview", "alert-stream");
        assertEquals(session.getString("session_id"), later.getString("session_id"));
        assertNotEquals(screenView.getString("session_id"), later.getString("session_id"));
    }

    @Test
    public void pageViewsAndEventsGoThroughTheTracker() {
        TrackerLog.INSTANCE.setMaxSize(10);
        TrackerLog.INSTANCE.clear();
        NewsTracker.trackNewsPageView("https://www.velvera.com/article/story", "open_in_news");
        NewsTracker.getInstance().trackEvent("header", "tap:open-push-notification", null);

        List<String> log = TrackerLog.INSTANCE.getLog();
        assertEquals(2, log.size());
        assertTrue(log.get(0).contains("\"category\":\"header\""));
        assertTrue(log.get(1).contains("post\\/www.velvera.com\\/article\\/story?utm_medium=open_in_news"));
    }
}
