// Stand-in for Nielsen's AppSdk: validates the app configuration and keeps the playback state
// (metadata, playhead, playing, foreground, opt-out); events go to the app's IAppNotifier.
package com.nielsen.app.sdk;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

public class AppSdk {

    public static final int EVENT_STARTUP = 2000;
    public static final int EVENT_SHUTDOWN = 2001;

    private final JSONObject config;
    private final IAppNotifier notifier;
    private final boolean valid;
    private JSONObject channelInfo;
    private JSONObject metadata;
    private long playheadPosition;
    private boolean playing;
    private boolean inForeground;
    private boolean optedOut;

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        this.config = config;
        this.notifier = notifier;
        this.valid = context != null && config != null && !config.optString("appid").isEmpty();
        notify(EVENT_STARTUP, valid ? "AppSdk started" : "AppSdk: missing appid");
    }

    public boolean isValid() {
        return valid;
    }

    public String userOptOutURLString() {
        if (!valid) return null;
        return Uri.parse("https://optout.nielsen.example/").buildUpon()
                .appendQueryParameter("appid", config.optString("appid"))
                .appendQueryParameter("optout", String.valueOf(optedOut))
                .build().toString();
    }

    /**
     * Any non-null string opts the user out here, and nothing opts back in; the Nielsen SDK reads
     * the choice from the string.
     */
    public boolean userOptOut(String optOutUrl) {
        if (optOutUrl == null) return false;
        optedOut = true;
        return true;
    }

    /**
     * Playback calls only store state here; the Nielsen SDK sends measurement data from them.
     */
    public void play(JSONObject channelInfo) {
        this.channelInfo = channelInfo;
        playing = true;
    }

    public void loadMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

    public void setPlayheadPosition(long position) {
        playheadPosition = position;
    }

    public void stop() {
        playing = false;
    }

    public void end() {
        playing = false;
        metadata = null;
        channelInfo = null;
        notify(EVENT_SHUTDOWN, "AppSdk session ended");
    }

    public void appInForeground(Context context) {
        inForeground = true;
    }

    public void appInBackground(Context context) {
        inForeground = false;
    }

    private void notify(int code, String description) {
        if (notifier != null) notifier.onAppSdkEvent(System.currentTimeMillis(), code, description);
    }
}
