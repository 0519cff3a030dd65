/*
 * Exercises the Firebase push path: an experiment flag is turned on from a seeded cached answer,
 * topic subscriptions are recorded for enabled alert categories, and incoming messages become a
 * notification. initializeExperiments registers a one-off observer, starts the experiment manager
 * for a user id and blocks until that observer fires, so the app's own observers have run before
 * the test reads their effects. After each test the shared manager is initialized again with an
 * empty user id, so the flag state set here does not carry into other tests.
 */
package com.velvera.news.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.velvera.abceagle_buzzfeed.NewsDefinedExperiments;
import com.velvera.androidabframework.controller.ExperimentManager;
import com.velvera.androidabframework.controller.ExperimentManagerInitializeObserver;
import com.velvera.androidabframework.util.ReturnCode;
import com.velvera.news.AlertsTesting;
import com.velvera.news.activity.SplashActivity;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.experiment.FirebaseCloudMessagingABTest;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class NewsFirebaseMessagingServiceTest {

    private static final String FLAG = NewsDefinedExperiments.FIREBASE_CLOUD_MESSAGING_FEATURE_FLAG_NAME;

    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the experiment manager for one user; the app's observers hear the outcome. */
    private void initializeExperiments(String userId) throws Exception {
        // An AtomicBoolean because onUpdate may be called on a different thread from the one
        // polling in waitFor.
        final AtomicBoolean done = new AtomicBoolean();
        ExperimentManagerInitializeObserver observer = new ExperimentManagerInitializeObserver() {
            @Override
            public void onUpdate(ReturnCode returnCode, long responseTime) {
                done.set(true);
            }
        };
        // Registered before initialize, so an update delivered during initialize itself is not
        // missed.
        ExperimentManager.getInstance().registerObserver(observer);
        ExperimentManager.getInstance().initialize(context, NewsDefinedExperiments.INSTANCE.getNEWS_DEFINED_EXPERIMENT_MAP(), userId);
        AlertsTesting.waitFor(done::get);
        // Removed afterwards, so later initializations do not keep calling back into this finished
        // wait.
        ExperimentManager.getInstance().removeObserver(observer);
    }

    @After
    public void turnTheFlagOffAgain() throws Exception {
        initializeExperiments("");
    }

    @Test
    public void withTheFlagOnTopicsFollowSubscribedBucketsAndPushesPostANotification() throws Exception {
        AlertsTesting.useLocalEnvironment(context);
        Prefs.setOnBoardingComplete(context, true);
        Prefs.setAlertCategoryEnabled(context, "world", true);
        Prefs.setAlertCategoryEnabled(context, "olympics", true); // archived: no topic
        // The variation service's last answer for this user, still fresh: the flag is on.
        context.getSharedPreferences("com.velvera.androidabframework", Context.MODE_PRIVATE).edit()
                .putString("request", "{\"user_id\":\"fcm-user\",\"experiments\":[{\"name\":\"" + FLAG + "\",\"variants\":[\"on\"]}]}")
                .putString("response", "{\"experiments\":[{\"experiment_name\":\"" + FLAG + "\",\"experiment_id\":1,"
                        + "\"version\":1,\"selected_variant_name\":\"on\",\"selected_variant_id\":1,\"resolved\":true}]}")
                .putLong("time", System.currentTimeMillis()).commit();
        // Uses the same user id that is written into the seeded request above.
        initializeExperiments("fcm-user");
        assertTrue(FirebaseCloudMessagingABTest.isEnabled());
        // Only "world" becomes a topic key: "olympics" is enabled too, but it gets no entry in the
        // topics preferences.
        assertEquals(Collections.singleton("world"),
                context.getSharedPreferences("firebase_topics", Context.MODE_PRIVATE).getAll().keySet());

        // A second message replaces the first notification, and a tap opens the second's article.
        NewsFirebaseMessagingService service = Robolectric.buildService(NewsFirebaseMessagingService.class).create().get();
        // Two messages are delivered in order. The first posted notification must then carry the
        // second URL, so the second message replaced the first rather than adding another.
        for (String slug : new String[] {"storm-closes-schools", "senate-passes-budget"}) {
            Bundle data = new Bundle();
            data.putString("body", "Breaking: " + slug);
            data.putString("url", "https://www.velvera.com/news/article/" + slug);
            service.onMessageReceived(new RemoteMessage(data));
        }
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content intent must hold the later article's URL under the splash
        // screen's URL key.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("https://www.velvera.com/news/article/senate-passes-budget",
                shadowOf(posted.contentIntent).getSavedIntent().getStringExtra(SplashActivity.KEY_URL));
    }
}
