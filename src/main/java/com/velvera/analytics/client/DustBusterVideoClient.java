/*
 * Turns cast and video player actions into property maps and passes each one, by event name, to
 * the Dustbuster given at construction. track() is the single exit. When logging is enabled, it
 * first writes the event name and the map to the Android debug log.
 */
package com.velvera.analytics.client;

import android.util.Log;

import com.velvera.dustbuster.Dustbuster;

import java.util.HashMap;
import java.util.Map;

/**
 * Video player and cast traces sent through Dustbuster; with logging enabled each trace is also
 * written to the Android log.
 */
public class DustBusterVideoClient {

    private static final String TAG = "DustBusterVideoClient";

    private final Dustbuster mDustbuster;
    /**
     * Starts false and is not synchronised, so a value set on another thread may not be seen at
     * once.
     */
    private boolean mLoggingEnabled;

    public DustBusterVideoClient(Dustbuster dustbuster) {
        mDustbuster = dustbuster;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        mLoggingEnabled = loggingEnabled;
    }

    public void trackCastEnter(String location) {
        trackCast("cast_enter", location);
    }

    public void trackCastExit(String location) {
        trackCast("cast_exit", location);
    }

    /**
     * Cast events carry only the screen, under the shared metadata key.
     */
    private void trackCast(String event, String location) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(DustbusterMetadataKeys.SCREEN, location);
        track(event, properties);
    }

    /**
     * Every argument becomes one map entry, with primitives boxed. Because the map is a HashMap,
     * the logged order of entries is not the order written here.
     */
    public void traceVideoPlayerEvent(String location, String mediaType, String contentId, String showSlug,
                                      String showName, String action, String trigger, boolean userInitiated,
                                      String instance, int closestNativeAdIndex, long positionMs) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(DustbusterMetadataKeys.SCREEN, location);
        properties.put("media_type", mediaType);
        properties.put(DustbusterMetadataKeys.CONTENT_ID, contentId);
        properties.put("show_slug", showSlug);
        properties.put("show_name", showName);
        properties.put("action", action);
        properties.put("trigger", trigger);
        properties.put("user_initiated", userInitiated);
        properties.put("instance", instance);
        properties.put("closest_native_ad_index", closestNativeAdIndex);
        properties.put("position_ms", positionMs);
        track("video_player", properties);
    }

    private void track(String event, Map<String, Object> properties) {
        if (mLoggingEnabled) {
            // The map's toString gives the logged form, for example "cast_enter {screen=player}".
            Log.d(TAG, event + " " + properties);
        }
        mDustbuster.trackEvent(event, properties);
    }
}
