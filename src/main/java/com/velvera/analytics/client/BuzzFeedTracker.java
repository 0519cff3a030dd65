/*
 * Builds Google Analytics hits as JSON objects, records each one in the tracker log, and adds it
 * to the Shoebox receipt manager when one exists. Events and page views both start from hit(),
 * which stamps the account id, and fill their fields through put(). Events also reach the
 * quantcast object. onApplicationCreate is meant to run first: it stores the account id, login
 * provider, context and quantcast object that the other methods read. Before it runs, hits carry
 * no "tid" key, page views have no login status, and nothing goes to quantcast.
 */
package com.velvera.analytics.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.velvera.analytics.Analytics;
import com.velvera.analytics.Quantcast;
import com.velvera.analytics.model.GAEvent;
import com.velvera.analytics.model.GAEventWithCustom;
import com.velvera.analytics.model.GAPageView;
import com.velvera.analytics.provider.LoginStatusProvider;
import com.velvera.analytics.util.TrackerLog;
import com.velvera.toolkit.application.BaseApplication;
import com.velvera.commonutils.shoebox.ShoeboxReceiptManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The app's analytics tracker: builds Google Analytics events and page views, records them in the
 * tracker log and passes events to Quantcast. Quantcast and comScore follow the activities once
 * onApplicationCreate has run; before that, tracking is recorded only.
 */
public class BuzzFeedTracker {

    /**
     * These type strings label each hit both in the tracker log and in the receipt manager.
     */
    static final String TYPE_EVENT = "GA Event";
    static final String TYPE_PAGE_VIEW = "GA PageView";
    private static final String SHOEBOX_SERVICE = "Google Analytics";

    private static final BuzzFeedTracker sInstance = new BuzzFeedTracker();

    private String mGaAccountId;
    private Quantcast mQuantcast;
    private LoginStatusProvider mLoginStatusProvider;
    private Context mContext;
    /**
     * Volatile because trackPageView writes it and trackScreenshot reads it, possibly from
     * different threads.
     */
    private volatile String mLastScreenName;

    /**
     * Protected rather than private, so the shared instance stays the usual entry point while
     * subclasses remain possible.
     */
    protected BuzzFeedTracker() {
    }

    public static BuzzFeedTracker getInstance() {
        return sInstance;
    }

    public static void onApplicationCreate(Application application, String gaAccountId, String quantcastKey,
                                           String comscoreKey, final Quantcast quantcast,
                                           final ComScore comScore, LoginStatusProvider loginStatusProvider) {
        // The bit test reads the build's debuggable flag, and the production flag is its inverse:
        // a debuggable build is configured as non-production.
        boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Analytics.getInstance().setConfiguration(new Analytics.Configuration(!debuggable));

        sInstance.mGaAccountId = gaAccountId;
        sInstance.mLoginStatusProvider = loginStatusProvider;
        // The application context is kept because the login status provider needs a context when
        // each page view is built.
        sInstance.mContext = application;
        quantcast.setDebug(debuggable);
        sInstance.mQuantcast = quantcast;
        comScore.setup(application, comscoreKey, null);

        // Quantcast follows each activity start and stop. comScore follows the whole app entering
        // and leaving the foreground. The super calls keep the base callback's own handling of
        // each start and stop.
        application.registerActivityLifecycleCallbacks(new BaseApplication.ApplicationStateCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                quantcast.onActivityStart(activity);
                super.onActivityStarted(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                quantcast.onActivityStop(activity);
                super.onActivityStopped(activity);
            }

            @Override
            public void onApplicationEnterForeground() {
                comScore.onEnterForeground();
            }

            @Override
            public void onApplicationEnterBackground() {
                comScore.onExitForeground();
            }
        });
    }

    public void trackEvent(String category, String action, String label) {
        // A null dimension map makes put() drop the "dimensions" key, so the hit looks like one
        // with no custom dimensions.
        trackEvent(category, action, label, null);
    }

    public void trackEvent(String category, String action, String label, Map<Integer, String> customDimensions) {
        // Going through send() means this event is recorded and also passed to quantcast.
        send(new GAEventWithCustom(category, action, label, customDimensions));
    }

    public void trackPageView(String screenName, Map<Integer, String> customDimensions) {
        // Stored before the hit is built, so a screenshot taken after this call is labelled with
        // this screen.
        mLastScreenName = screenName;
        GAPageView pageView = new GAPageView(screenName, customDimensions);
        JSONObject hit = hit();
        put(hit, "screen", pageView.getScreenName());
        // The map becomes a nested JSON object with string keys; for example, {1="home"} becomes
        // {"1":"home"}.
        put(hit, "dimensions", pageView.getCustomDimensions());
        // The provider is set only by onApplicationCreate, so page views tracked earlier carry no
        // "login_status".
        if (mLoginStatusProvider != null) {
            put(hit, "login_status", mLoginStatusProvider.getLoginStatus(mContext));
        }
        record(TYPE_PAGE_VIEW, hit);
    }

    /**
     * The label is the screen last viewed when the screenshot was taken.
     */
    public void trackScreenshot(Context context) {
        // Before any page view the label is null, so the hit has no "label" key and quantcast
        // receives a null label.
        trackEvent("screenshot", "screenshot", mLastScreenName);
    }

    void send(GAEvent event) {
        JSONObject hit = hit();
        put(hit, "category", event.getCategory());
        put(hit, "action", event.getAction());
        put(hit, "label", event.getLabel());
        put(hit, "value", event.getValue());
        // Only events built with custom dimensions carry "dimensions"; a plain GAEvent, such as
        // the ones DiscriminatingTracker sends, does not.
        if (event instanceof GAEventWithCustom) {
            put(hit, "dimensions", ((GAEventWithCustom) event).getCustomDimensions());
        }
        record(TYPE_EVENT, hit);
        // The field is read once into a local, so the null check and the call use the same object.
        Quantcast quantcast = mQuantcast;
        if (quantcast != null) {
            // The name joins category and action with a colon: category "screenshot" and action
            // "screenshot" give "screenshot:screenshot".
            quantcast.logEvent(event.getCategory() + ":" + event.getAction(), event.getLabel());
        }
    }

    private JSONObject hit() {
        JSONObject hit = new JSONObject();
        put(hit, "tid", mGaAccountId);
        return hit;
    }

    /**
     * Maps are converted to JSON objects first, and any JSONException is rethrown unchecked with
     * the key as its message. With Android's JSONObject a null value removes the key, which is why
     * missing labels and values simply vanish from the hit.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            if (value instanceof Map) {
                JSONObject map = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    // String.valueOf turns each key into text; a null key becomes "null".
                    map.put(String.valueOf(entry.getKey()), entry.getValue());
                }
                value = map;
            }
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    /**
     * The log entry is always written; the receipt manager gets a copy only when getInstance
     * returns one.
     */
    private void record(String type, JSONObject hit) {
        TrackerLog.INSTANCE.log(type, hit.toString());
        ShoeboxReceiptManager shoebox = ShoeboxReceiptManager.getInstance();
        if (shoebox != null) {
            shoebox.addEvent(SHOEBOX_SERVICE, type, hit.toString());
        }
    }
}
