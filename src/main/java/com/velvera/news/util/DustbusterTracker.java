/*
 * Sends analytics events through one Dustbuster instance, which initialize creates once and
 * getInstance returns afterwards; getInstance throws if initialize has not run. Screen views,
 * shares and module taps go out at once, each as a property map. Module impressions collect per
 * module id in updateModuleImpression, and trackModuleImpressions sends them together and then
 * clears them. onAppBackground and onAppForeground time the gap spent in the background. When that
 * gap is over two minutes, a new session starts, and its metadata includes subscribed bucket ids
 * when the bucket load succeeds.
 */
package com.velvera.news.util;

import android.content.Context;
import android.util.Log;

import com.velvera.analytics.client.DustbusterClient;
import com.velvera.doorbell.Doorbell;
import com.velvera.dustbuster.Dustbuster;
import com.velvera.dustbuster.DustbusterLauncherService;
import com.velvera.news.data.controller.SaltNPepaClient;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.ui.adapter.TrackingAdapterController;
import com.velvera.toolkit.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DustbusterTracker {
    private static final String TAG = DustbusterTracker.class.getName();

    /**
     * Every tracking method writes to this one event sink; the constructor sets it, and the same
     * instance goes to DustbusterClient.
     */
    private Dustbuster dustbuster;

    private static final long MAX_BACKGROUNDED_TIME = 120000; // two minutes
    private static DustbusterTracker instance;
    /**
     * Pending impressions keyed by module id; updateModuleImpression fills it and only
     * trackModuleImpressions empties it.
     */
    private HashMap<String /*moduleId*/, ModuleImpression> impressionMap = new HashMap<>();
    /**
     * Wall-clock millis of the last onAppBackground call; 0 means the app has not gone to the
     * background since this tracker was built.
     */
    private long lastBackgroundTime = 0;
    /**
     * Optional; both the impression flush and onAppForeground skip the adapter reset while this is
     * null.
     */
    private TrackingAdapterController trackingAdapterController;

    protected DustbusterTracker(Context context, String dustbusterAppId) {
        DustbusterLauncherService service =
                new DustbusterLauncherService(context, "https://events.tracker.example/events");

        // Initialize dustbuster
        Doorbell doorbell = new Doorbell(context);
        dustbuster =
                new Dustbuster(
                        context.getApplicationContext(),
                        dustbusterAppId,
                        "production",
                        doorbell,
                        service);
        // Registration comes last, after the Dustbuster instance is fully built.
        DustbusterClient.initialize(dustbuster);
    }

    /**
     * Only the first call creates the instance; later calls return without effect, so their
     * arguments are not applied.
     */
    public static void initialize(
            Context context, String dustbusterAppid, boolean isDebug, String userGuid) {
        if (instance == null) {
            instance = new DustbusterTracker(context.getApplicationContext(), dustbusterAppid);
        }
    }

    public void setTrackingAdapterController(TrackingAdapterController trackingAdapterController) {
        this.trackingAdapterController = trackingAdapterController;
    }

    /**
     * Throws a RuntimeException until initialize has run at least once.
     */
    public static synchronized DustbusterTracker getInstance() {
        if (instance == null) {
            throw new RuntimeException("Must call initialize() before getInstance()");
        }
        return instance;
    }

    public void trackScreenView(String screen) {
        Log.d(TAG, "Track screen view");

        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("screen", screen);

        // HashMap accepts null values, so these keys exist in the map with no value.
        eventProperties.put("buzz_id", null);
        eventProperties.put("author", null);
        eventProperties.put("author_id", null);
        eventProperties.put("post_category", null);
        eventProperties.put("referrer", null);

        dustbuster.trackEvent("screenview", eventProperties);
    }

    public void trackBpageShare(String slug, String shareButtonLocation) {
        Log.d(TAG, "Track share");
        Map eventProperties = new HashMap();
        // The screen is built from the slug; slug "foo" gives "post/foo".
        eventProperties.put("screen", "post/" + slug);
        eventProperties.put("share_button_location", shareButtonLocation);

        // Event level properties
        eventProperties.put("module_id", null);
        eventProperties.put("buzz_id", null);

        eventProperties.put("share_type", null);
        eventProperties.put("share_tap_outcome", null);
        eventProperties.put("share_url", null);
        eventProperties.put("result_id", null);

        dustbuster.trackEvent("share", eventProperties);
    }

    public void trackModuleShare(String moduleId, String targetUrl, String shareButtonLocation) {
        Log.d(TAG, "Track module share");
        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("screen", "home");
        eventProperties.put("module_id", moduleId);
        eventProperties.put("share_url", targetUrl);
        eventProperties.put("share_button_location", shareButtonLocation);

        eventProperties.put("buzz_id", null);
        eventProperties.put("share_type", null);
        eventProperties.put("share_tap_outcome", null);
        eventProperties.put("result_id", null);

        dustbuster.trackEvent("share", eventProperties);
    }

    /**
     * Repeated calls for the same id add their durations and keep the first call's position; 1200
     * ms and then 800 ms for id "m1" leave one entry with 2000 ms.
     */
    public void updateModuleImpression(String objectId, int position, long duration) {
        Log.d(TAG, "Updating module impression for position " + position + " with duration: "+ duration + "ms");
        ModuleImpression existing = impressionMap.get(objectId);
        if (existing != null) {
            existing.duration += duration;
        } else {
            impressionMap.put(objectId, new ModuleImpression(objectId, position, duration));
        }
    }

    /**
     * Sends one module_impression event per pending entry, in HashMap order, then clears the map
     * so the same time is not reported twice; with no entries nothing is sent, but the adapter is
     * still reset.
     */
    public void trackModuleImpressions() {
        for (String objectId : impressionMap.keySet()) {
            ModuleImpression impression = impressionMap.get(objectId);

            Log.d(TAG, "Tracking module impression: " + impression);
            Map<String, Object> eventProperties = new HashMap<>();
            eventProperties.put("screen", "home");
            eventProperties.put("module_id", impression.moduleId);
            eventProperties.put("position", impression.position);
            eventProperties.put("duration", impression.duration);
            dustbuster.trackEvent("module_impression", eventProperties);
        }
        impressionMap.clear();

        if (trackingAdapterController != null) {
            trackingAdapterController.resetTrackingAdapter();
        }
    }

    public void trackModuleTap(String moduleId, String url, int position) {
        Log.d(TAG, "Track module tap");
        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("screen", "home");
        eventProperties.put("module_id", moduleId);
        eventProperties.put("url", url);
        eventProperties.put("position", position);
        dustbuster.trackEvent("module_tap", eventProperties);
    }

    public void onAppBackground() {
        lastBackgroundTime = System.currentTimeMillis();
    }

    public void onAppForeground(Context context) {
        // On the first foreground lastBackgroundTime is still 0, so the gap would be the whole
        // epoch time; this flag stops that from starting a session.
        boolean alreadyBackgrounded = lastBackgroundTime != 0;
        long backgroundedTime = System.currentTimeMillis() - lastBackgroundTime;

        // The test is strictly greater: going to the background at t and returning at t + 150000
        // ms starts a session, while t + 120000 does not; lastBackgroundTime is not reset here.
        if (alreadyBackgrounded && backgroundedTime > MAX_BACKGROUNDED_TIME) {
            startNewSession(context);
        }

        if (trackingAdapterController != null ) {
            trackingAdapterController.resetTrackingAdapter();
        }
    }

    /**
     * Builds the metadata at once but starts the session only in the bucket callback, so the
     * session begins after the load finishes; on failure the subscriptions key is absent.
     */
    public void startNewSession(final Context context) {
        final Map<String, Object> metadataMap = new HashMap<>();

        // The default locale's language, named in that locale, such as "English".
        metadataMap.put("system_language", Locale.getDefault().getDisplayLanguage());
        metadataMap.put("app_edition", null);
        metadataMap.put("login_status", null);

        // Reads the push setting at call time and maps it to "opt_in" or "opt_out".
        metadataMap.put(
                "notification_status", Prefs.getPushNotificationsEnabled(context) ? "opt_in" : "opt_out");

        SaltNPepaClient.getInstance(context).getBuckets(true, new SaltNPepaClient.BucketListener() {
            @Override
            public void onBucketLoadSuccess(List<Bucket> buckets) {
                metadataMap.put("subscriptions", getSubscribedBucketIds(context));
                dustbuster.startNewSessionWithMetadata(metadataMap);
                LogUtil.d(TAG, "Started new session with metadata: " + metadataMap);
            }

            @Override
            public void onBucketLoadFailed(String error) {
                LogUtil.d(TAG, "Unable to add subscribed buckets to new session metadata: " + error);
                dustbuster.startNewSessionWithMetadata(metadataMap);
                LogUtil.d(TAG, "Started new session with metadata: " + metadataMap);
            }
        });
    }

    /**
     * Keeps each known bucket id that is a key in the preferences; it returns an empty list when
     * the client gives no id set, so the metadata value is never null.
     */
    private List<String> getSubscribedBucketIds(final Context context) {
        List<String> subscribedBucketIds = new ArrayList<>();
        Set<String> bucketIds = SaltNPepaClient.getInstance(context).getBucketIds();

        if (bucketIds != null) {
            for (String bucketId : bucketIds) {
                if (Prefs.getPrefs(context).contains(bucketId)) {
                    subscribedBucketIds.add(bucketId);
                }
            }
        }

        return subscribedBucketIds;
    }

    /**
     * Mutable record of one module's summed impression; it is non-static, so each instance holds a
     * reference to the tracker.
     */
    private class ModuleImpression {
        public String moduleId;
        public int position;
        public long duration;

        public ModuleImpression(String moduleId, int position, long duration) {
            this.moduleId = moduleId;
            this.position = position;
            this.duration = duration;
        }

        @Override
        public String toString() {
            return "ModuleImpression{" +
                    "moduleId='" + moduleId + '\'' +
                    ", position=" + position +
                    ", duration=" + duration +
                    '}';
        }
    }
}
