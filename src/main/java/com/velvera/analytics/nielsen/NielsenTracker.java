package com.velvera.analytics.nielsen;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.velvera.toolkit.util.NetworkUtil;
import com.nielsen.app.sdk.AppSdk;
import com.nielsen.app.sdk.IAppNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class NielsenTracker  implements IAppNotifier {
  private static final String CHANNEL_NAME = "BuzzFeed";
  private static final String APP_VERSION = "appVersion";
  /*-- TAGs for App init */
  private static final String APP_ID = "appid";
  private static final String APP_NAME = "appname";
  private static final String SF_CODE = "sfcode";
  private static final String DEBUG_MODE = "nol_devDebug";

  /*-- TAGs for load Metadata */
  private static final String TYPE = "type";
  private static final String ASSET_ID = "assetid";
  private static final String IS_FULL_EPISODE = "isfullepisode";
  private static final String PROGRAM = "program";
  private static final String TITLE = "title";
  private static final String LENGTH = "length";
  private static final String SEG_A = "segA";
  private static final String SEG_B = "segB";
  private static final String SEG_C = "segC";
  private static final String AIR_DATE = "airdate";
  private static final String AD_LOAD_TYPE = "adloadtype";
  private static final String HAS_ADS = "hasAds";
  private static final String SECTION = "section";

  private static final String DEFAULT_PROGRAM = "BuzzFeed Video";

  /** Singleton instance */
  private static NielsenTracker sInstance;

  private Context mContext;

  /** SDK framework instance */
  private AppSdk mNielsenSdk;
  /**
   * Static and written before the instance is built, so it is sent as segC by every instance
   * created after initialize.
   */
  private static String mCountryCode;
  private boolean mIsPlaying;
  // Last playhead position that was reported to the SDK
  private long mLastPlayheadPosition;

  /**
   * Initializes the Nielsen SDK framework
   */
  private NielsenTracker(final Context context, boolean isProductionBuild, int appVersionCode, String appId) {
    try {
      JSONObject appSdkConfig = new JSONObject()
              .put(APP_ID, appId)
              .put(APP_NAME, CHANNEL_NAME)
              .put(APP_VERSION, appVersionCode)
              .put(SF_CODE, isProductionBuild ? "dcr" : "dcr-cert")
              .put(DEBUG_MODE, isProductionBuild ? "none" : "DEBUG");

      // The context is kept only when SDK creation succeeds; trackPlay's network check uses it.
      mNielsenSdk = new AppSdk(context, appSdkConfig, this);
      mContext = context;
    } catch (JSONException ex) {
      Timber.e("Couldn't prepare JSONObject for appSdkConfig", ex);
    }
    if (!mNielsenSdk.isValid()) {
      Timber.e("Failed in creating the App SDK framework");
    }
  }

  /**
   * Returns instance of this utility class, or {@code null} if the tracking
   * was not initialized yet.
   */
  @Nullable
  public static NielsenTracker getInstance() {
    return sInstance;
  }

  /**
   * Sets the mock instance - for unit testing only.
   */
  @VisibleForTesting
  public static void setMockInstance(NielsenTracker instance) {
    sInstance = instance;
  }

  /**
   * Initializes the utility instance.
   */
  public static synchronized void initialize(Context context, boolean isProductionBuild, String countryCode, int appVersionCode, String appId) {
    mCountryCode = countryCode;
    // Calling initialize again replaces the instance and its SDK; the previous SDK gets no stop or
    // end call here.
    sInstance = new NielsenTracker(context, isProductionBuild, appVersionCode, appId);
  }

  /**
   * Fetches the opt out URL to be used by a Web View - typically in a Settings screen.
   */
  public String getOptOUtUrl() {
    return mNielsenSdk.userOptOutURLString();
  }

  /**
   * Nielsen event handler; the event is only logged.
   */
  @Override
  public void onAppSdkEvent(long timestamp, int sessionID, String contentMetadata) {
    // Logged at error level even though nothing failed.
    Timber.e("Nielsen SDK Event: " + contentMetadata);
  }

  /**
   * Tracks and sets new playhead position for NielsenID3 SDK
   *
   * @param playheadPositionMs video's new playhead position in ms
   */
  public void setPlayheadPosition(long playheadPositionMs) {
    // Only changed positions are forwarded. Because the field starts at 0, a first report of 0 is
    // dropped unless trackPlay set another value.
    if (mNielsenSdk != null && mLastPlayheadPosition != playheadPositionMs) {
      mNielsenSdk.setPlayheadPosition(playheadPositionMs);
      Timber.d("Event tracked: PlayheadPosition: " + playheadPositionMs);
      mLastPlayheadPosition = playheadPositionMs;
    }
  }

  /**
   * Tracks PLAY event for Nielsen framework
   *
   * @param videoUrl            URL to the video file being played
   * @param videoDuration       total duration of the video file in ms
   * @param videoTitle          value for the Nielsen 'title' metadata tag, e.g. video title
   * @param videoChannel        value for the Nielsen 'program' metadata tag
   * @param assetId             unique identifier of the media asset that Nielsen uses to track at video level
   * @param playheadPositionSec current playhead position of the video
   */
  public void trackPlay(String videoUrl, long videoDuration, String videoTitle, String videoChannel, String assetId, long playheadPositionSec) {
    // A second trackPlay without trackStop or trackEnd is ignored, so metadata is not reloaded for
    // a new video. Offline starts are skipped entirely.
    if (mNielsenSdk == null || !NetworkUtil.isConnectedToNetwork(mContext) || mIsPlaying) {
      return;
    }

    // Set before the SDK calls; it is cleared again only if building the JSON fails.
    mIsPlaying = true;

    try {
      // Order matters: metadata, then play, then the starting playhead.
      loadMetaData(videoDuration, videoTitle, videoChannel, assetId);

      JSONObject channelInfo = new JSONObject();
      channelInfo.put("channelName", CHANNEL_NAME);
      channelInfo.put("mediaURL", videoUrl);
      mNielsenSdk.play(channelInfo);
      Timber.d("Event tracked: Play: " + channelInfo.toString());

      // Don't forget to also set the playhead position, since we're starting playback
      mNielsenSdk.setPlayheadPosition(playheadPositionSec);
      Timber.d("Event tracked: PlayheadPosition: " + playheadPositionSec);
      // Recorded so an immediately repeated position from setPlayheadPosition is not sent twice.
      mLastPlayheadPosition = playheadPositionSec;

    } catch (JSONException e) {
      Timber.e(e, "Failed in creating channel info" + e.getMessage());
      mIsPlaying = false;
    }
  }

  /**
   * Loads the content metadata of the video into the Nielsen SDK
   */
  private void loadMetaData(long videoDuration, String videoTitle, String videoChannel, String assetId){

    if (mNielsenSdk == null) {
      return;
    }

    try {
      JSONObject metadata = new JSONObject()
              .put(TYPE, "content")
              .put(ASSET_ID, assetId)
              .put(IS_FULL_EPISODE, "n")
              .put(PROGRAM, videoChannel != null ? videoChannel : DEFAULT_PROGRAM)
              .put(TITLE, videoTitle)
              .put(LENGTH, String.valueOf(videoDuration / 1000))
              .put(SEG_B, "mobile")
              .put(SEG_C, mCountryCode)
              .put(AIR_DATE, "20170101 01:01:01")
              .put(AD_LOAD_TYPE, "2")
              .put(HAS_ADS, "0");

      mNielsenSdk.loadMetadata(metadata);
      Timber.d("Event tracked: Load Meta Data: " + metadata.toString());
    } catch (JSONException e) {
      Timber.e(e, "Failed in load meta data object" + e.getMessage());
    }
  }

  /**
   * Tracks STOP event for Nielsen framework
   */
  public void trackStop(){
    // Stop is sent only while playing, unlike trackEnd, which always calls end.
    if (mNielsenSdk == null || !mIsPlaying) {
      return;
    }
    mNielsenSdk.stop();
    mIsPlaying = false;
    Timber.d("Event tracked: Stop");
  }

  /**
   * Tracks END event for Nielsen framework
   */
  public void trackEnd(){
    if (mNielsenSdk == null) {
      return;
    }
    mNielsenSdk.end();
    mIsPlaying = false;
    Timber.d("Event tracked: End");
  }

  /**
   * Tracks APPLICATION_IN_FOREGROUND event for Nielsen framework
   */
  public void trackForegroundEntered(Context foregroundActivity) {
    if (mNielsenSdk == null) {
      return;
    }
    mNielsenSdk.appInForeground(foregroundActivity);
    Timber.d("Event tracked: Enter Foreground");
  }

  /**
   * Tracks APPLICATION_IN_BACKGROUND event for Nielsen framework
   */
  public void trackBackgroundEntered(Context backgoundActivity) {
    if (mNielsenSdk == null) {
      return;
    }
    mNielsenSdk.appInBackground(backgoundActivity);
    Timber.d("Event tracked: Enter Background");
  }

  /**
   * Loads static content metadata for Nielsen framework
   */
  public void trackStaticContent(String section, boolean isSponsored) {

    if (mNielsenSdk == null) {
      return;
    }

    try {

      JSONObject metadata = new JSONObject()
              .put(TYPE, "static")
              .put(ASSET_ID, String.valueOf(System.currentTimeMillis()))
              .put(SECTION, section)
              .put(SEG_A, isSponsored ? "sponsored" : "editorial");

      mNielsenSdk.loadMetadata(metadata);
      Timber.d("Event tracked: Track Static Content");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  /**
   * Notifies NielsenID3 SDK about Nielsen opt out actions taken by the user
   */
  public void setOptOut(String optOut) {
    if (mNielsenSdk != null) {
      mNielsenSdk.userOptOut(optOut);
      Timber.d("Event tracked: user opt out " + optOut);
    }
  }

  /**
   * Only checks that initialize or setMockInstance ran; SDK creation may still have failed.
   */
  public static boolean isValid() {

    NielsenTracker instance = NielsenTracker.getInstance();
    if (instance == null) {
      Timber.d("Nielsen tracker not initialized");
      return false;
    }

    return true;
  }
}
