/*
 * Reports Chromecast casting and playback events to two sinks: a video client that traces player
 * events, and a general tracker that takes a category, action, label and optional custom
 * dimensions. Most methods copy fields from a VideoMetadata into traceVideoPlayerEvent with a
 * fixed action, trigger and player instance. Several of them also send a tracker event with
 * dimensions from buildCustomDimensions. create() wires in the shared instances, while the
 * constructor accepts them directly and enables the video client's logging only outside production
 * builds.
 */
package com.velvera.analytics.client;

import androidx.collection.ArrayMap;

import com.velvera.analytics.Analytics;
import com.velvera.dustbuster.Dustbuster;
import com.velvera.toolkit.cast.VideoMetadata;

import java.util.Map;

/**
 * A client for Chromecast analytics
 */
public class ChromecastTracker {

    /**
     * Both are assigned once in the constructor, and every track method writes through them.
     */
    BuzzFeedTracker mBuzzFeedTracker;
    DustBusterVideoClient mDustBusterVideoClient;

    /**
     * Each call builds a new DustBusterVideoClient around the shared Dustbuster, so logging
     * settings apply per tracker.
     */
    public static ChromecastTracker create() {
        final BuzzFeedTracker buzzFeedTracker = BuzzFeedTracker.getInstance();
        final Dustbuster dustbuster = DustbusterClient.getInstance().getDustbuster();
        final DustBusterVideoClient dustBusterVideoClient = new DustBusterVideoClient(dustbuster);
        final Analytics.Configuration configuration = Analytics.getInstance().getConfiguration();
        return new ChromecastTracker(buzzFeedTracker, dustBusterVideoClient, configuration);
    }

    public ChromecastTracker(
            BuzzFeedTracker buzzFeedTracker,
            DustBusterVideoClient dustBusterVideoClient,
            Analytics.Configuration configuration) {
        mBuzzFeedTracker = buzzFeedTracker;
        mDustBusterVideoClient = dustBusterVideoClient;
        // Logging is enabled when the configuration reports a non-production build and disabled in
        // production.
        mDustBusterVideoClient.setLoggingEnabled(!configuration.isProductionBuild());
    }

    /**
     * Start and end share the action click:cast and differ only in the label, enter-cast or
     * exit-cast.
     */
    public void trackCastStart(final String location) {
        mDustBusterVideoClient.trackCastEnter(location);
        mBuzzFeedTracker.trackEvent("Chromecast", "click:cast", "enter-cast");
    }

    public void trackCastEnd(final String location) {
        mDustBusterVideoClient.trackCastExit(location);
        mBuzzFeedTracker.trackEvent("Chromecast", "click:cast", "exit-cast");
    }

    /**
     * The label is the percentage with a percent sign appended, so 50 becomes "50%". The
     * dimensions come from the raw arguments instead of a VideoMetadata.
     */
    public void trackPlaybackProgress(
            String contentId, String contentTitle, String showName, String showSlug, int percent) {
        final Map<Integer, String> dimensions = buildCustomDimensions(
                contentId, contentTitle, showName, showSlug);
        mBuzzFeedTracker.trackEvent("Chromecast", "video:playback", Integer.toString(percent) + "%", dimensions);
    }

    /**
     * Forwards every argument unchanged and fixes the media type to "video". showSlug goes before
     * showName, the same slot where the metadata methods pass getShowId.
     */
    public void trackVideoPlayerEvent(
            String location, String contentId, String showSlug, String showName,
            String action, String trigger, boolean isUserInitiated, String instance,
            int closestNativeAdIndex, long currentPositionMs) {
        mDustBusterVideoClient.traceVideoPlayerEvent(
                location, "video", contentId, showSlug, showName,
                action, trigger, isUserInitiated, instance, closestNativeAdIndex, currentPositionMs);
    }

    /**
     * Traced as a user-initiated pause from the player controls on the chromecast instance. The
     * tracker label is the content id.
     */
    public void trackPauseEvent(String location, VideoMetadata videoMetadata) {
        mDustBusterVideoClient.traceVideoPlayerEvent(location,
                "video",
                videoMetadata.getContentId(),
                videoMetadata.getShowId(),
                videoMetadata.getShowName(),
                "pause",
                "tap_player_controls",
                true,
                "chromecast",
                videoMetadata.getFeedPosition(),
                videoMetadata.getPlaybackPosition());

        // getShowId fills the showSlug parameter, so dimension 16 holds the show id.
        final Map<Integer, String> dimensions = buildCustomDimensions(
                videoMetadata.getContentId(),
                videoMetadata.getVideoTitle(),
                videoMetadata.getShowName(),
                videoMetadata.getShowId());

        mBuzzFeedTracker.trackEvent(
                "Chromecast", "click:pause", videoMetadata.getContentId(), dimensions);
    }

    /**
     * The traced action is "play", but the tracker records it as click:video-resume, which
     * separates resuming from the first tap-to-play.
     */
    public void trackPlayEvent(String location,  VideoMetadata videoMetadata) {
        mDustBusterVideoClient.traceVideoPlayerEvent(location,
                "video",
                videoMetadata.getContentId(),
                videoMetadata.getShowId(),
                videoMetadata.getShowName(),
                "play",
                "tap_player_controls",
                true,
                "chromecast",
                videoMetadata.getFeedPosition(),
                videoMetadata.getPlaybackPosition());

        final Map<Integer, String> dimensions = buildCustomDimensions(
                videoMetadata.getContentId(),
                videoMetadata.getVideoTitle(),
                videoMetadata.getShowName(),
                videoMetadata.getShowId());

        mBuzzFeedTracker.trackEvent(
                "Chromecast", "click:video-resume", videoMetadata.getContentId(), dimensions);
    }

    // Keys are the tracker's custom dimension indices.
    private Map<Integer, String> buildCustomDimensions(
            String contentId, String videoName, String showName, String showSlug) {
        final Map<Integer, String> dimensions = new ArrayMap<>();
        dimensions.put(9, contentId);
        dimensions.put(10, videoName);
        // The orientation dimension is always "landscape", whatever the input.
        dimensions.put(11, "landscape");
        dimensions.put(15, showName);
        dimensions.put(16, showSlug);
        return dimensions;
    }

    /**
     * Differs from trackPlayEvent only in the trigger tap_to_play_cast and the tracker action
     * click:play.
     */
    public void trackTapToPlayCast(String location, VideoMetadata videoMetadata) {

        mDustBusterVideoClient.traceVideoPlayerEvent(location,
                "video",
                videoMetadata.getContentId(),
                videoMetadata.getShowId(),
                videoMetadata.getShowName(),
                "play",
                "tap_to_play_cast",
                true,
                "chromecast",
                videoMetadata.getFeedPosition(),
                videoMetadata.getPlaybackPosition());

        final Map<Integer, String> dimensions = buildCustomDimensions(
                videoMetadata.getContentId(),
                videoMetadata.getVideoTitle(),
                videoMetadata.getShowName(),
                videoMetadata.getShowId());

        mBuzzFeedTracker.trackEvent(
                "Chromecast", "click:play", videoMetadata.getContentId(), dimensions);
    }

    /**
     * Records the media viewer pausing as casting begins. isAutoOrGifToVideo fills the
     * user-initiated flag, and the instance is media_viewer rather than chromecast.
     */
    public void trackMediaViewerPausedToEnterCast(
            String location, VideoMetadata videoMetadata, boolean isAutoOrGifToVideo) {

        mDustBusterVideoClient.traceVideoPlayerEvent(location,
                "video",
                videoMetadata.getContentId(),
                videoMetadata.getShowId(),
                videoMetadata.getShowName(),
                "pause",
                "enter_cast",
                isAutoOrGifToVideo,
                "media_viewer",
                videoMetadata.getFeedPosition(),
                videoMetadata.getPlaybackPosition());

        final Map<Integer, String> dimensions = buildCustomDimensions(
                videoMetadata.getContentId(),
                videoMetadata.getVideoTitle(),
                videoMetadata.getShowName(),
                videoMetadata.getShowId());

        mBuzzFeedTracker.trackEvent(
                "Chromecast",
                "click:video-play",
                videoMetadata.getContentId(),
                dimensions);
    }

    /**
     * Counterpart to the media viewer pause above: the chromecast instance starts playing on
     * enter_cast. Only a trace is sent, with no tracker event.
     */
    public void trackChromecastPlayWhenEnteringCast(
            String location, VideoMetadata videoMetadata, boolean isAutoOrGifToVideo) {

        mDustBusterVideoClient.traceVideoPlayerEvent(location,
                "video",
                videoMetadata.getContentId(),
                videoMetadata.getShowId(),
                videoMetadata.getShowName(),
                "play",
                "enter_cast",
                isAutoOrGifToVideo,
                "chromecast",
                videoMetadata.getFeedPosition(),
                videoMetadata.getPlaybackPosition());
    }

    /**
     * On exit_cast the chromecast instance is traced as paused, always as user-initiated. No
     * tracker event is sent.
     */
    public void trackExitCastPauseChromecast(String location, VideoMetadata videoMetadata) {
        mDustBusterVideoClient.traceVideoPlayerEvent(location,
                "video",
                videoMetadata.getContentId(),
                videoMetadata.getShowId(),
                videoMetadata.getShowName(),
                "pause",
                "exit_cast",
                true,
                "chromecast",
                videoMetadata.getFeedPosition(),
                videoMetadata.getPlaybackPosition());
    }

    /**
     * Mirrors the enter-cast pair: the media viewer resumes playing on exit_cast, with the
     * user-initiated flag taken from isAutoOrGifToVideo.
     */
    public void trackExitCastPlayMediaViewer(
            String location, VideoMetadata videoMetadata, boolean isAutoOrGifToVideo) {
        mDustBusterVideoClient.traceVideoPlayerEvent(location,
                "video",
                videoMetadata.getContentId(),
                videoMetadata.getShowId(),
                videoMetadata.getShowName(),
                "play",
                "exit_cast",
                isAutoOrGifToVideo,
                "media_viewer",
                videoMetadata.getFeedPosition(),
                videoMetadata.getPlaybackPosition());
    }

    /**
     * Completion is traced as a pause with the trigger video_complete rather than as a separate
     * action. No tracker event is sent.
     */
    public void trackEndOfCastingVideo(String location, VideoMetadata videoMetadata) {
        mDustBusterVideoClient.traceVideoPlayerEvent(location,
                "video",
                videoMetadata.getContentId(),
                videoMetadata.getShowId(),
                videoMetadata.getShowName(),
                "pause",
                "video_complete",
                true,
                "chromecast",
                videoMetadata.getFeedPosition(),
                videoMetadata.getPlaybackPosition());
    }
}
