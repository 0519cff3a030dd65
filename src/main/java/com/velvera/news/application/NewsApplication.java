/*
 * Sets up the app process. onCreate prepares environments, opens NewsVault for keys, and starts
 * loading A/B experiments. It then initializes analytics, sharing, Twitter, crash reporting,
 * Firebase, Urban Airship push, fonts, the caching service and DustbusterTracker, and it registers
 * lifecycle callbacks last to count open activities. Push delivery is split between Urban Airship
 * and Firebase Cloud Messaging: an experiment observer and the Airship ready callback each set
 * which one is on, based on FirebaseCloudMessagingABTest and the user's push preference. The class
 * also provides a Volley request queue on demand.
 */
package com.velvera.news.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.room.Room;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.velvera.abceagle_buzzfeed.ExperimentDataHelperKt;
import com.velvera.analytics.Quantcast;
import com.velvera.analytics.client.ComScore;
import com.velvera.androidabframework.controller.ExperimentManager;
import com.velvera.androidabframework.controller.ExperimentManagerInitializeObserver;
import com.velvera.androidabframework.util.CodeTimer;
import com.velvera.androidabframework.util.ReturnCode;
import com.velvera.commonutils.shoebox.AnalyticsDatabase;
import com.velvera.commonutils.shoebox.ShakeDetectorService;
import com.velvera.commonutils.shoebox.ShoeboxReceiptManager;
import com.velvera.doorbell.Doorbell;
import com.velvera.news.R;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.prefs.Environments;
import com.velvera.news.data.prefs.NewsVault;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.data.service.NewsCachingService;
import com.velvera.news.experiment.ExperimentManagerInitializer;
import com.velvera.news.experiment.FirebaseCloudMessagingABTest;
import com.velvera.news.messaging.FirebaseTopicsExtensionKt;
import com.velvera.news.ui.notification.NewsNotificationFactory;
import com.velvera.news.util.ApplicationLifecycleCallbacks;
import com.velvera.news.util.DustbusterTracker;
import com.velvera.toolkit.sharmo.ShareManager;
import com.velvera.toolkit.util.AffiliatedLinksUtils;
import com.velvera.toolkit.util.LogUtil;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetui.TweetUi;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;

import io.fabric.sdk.android.Fabric;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class NewsApplication extends Application {
    private static final String TAG = LogUtil.makeLogTag(NewsApplication.class);

    /**
     * The queue is created on the first getRequestQueue call and the same queue is returned after
     * that.
     */
    private RequestQueue requestQueue;
    private ExperimentManagerInitializeObserver observer;
    private ExperimentManagerInitializeObserver messagingExperimentManagerObserver;
    private ApplicationLifecycleCallbacks appLifecycleCallbacks;

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new HurlStack());
        }
        return requestQueue;
    }

    /**
     * appLifecycleCallbacks is only assigned at the end of onCreate, so this must not be called
     * before then.
     */
    public int getNumActivitiesOpen() {
        return appLifecycleCallbacks.getNumActivitiesOpen();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // when onCreate needs them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.initialize(false);

		Environments.prepareEnvironments(this);

		// The vault is opened before any key getter is used, since most of the setup below reads
		// its keys from it.
		NewsVault secrets = new NewsVault();
		secrets.openVault(this);
        // This call only registers an observer and starts loading, so experiment results reach the
        // observers later.
        initializeExperimentManager();
        // Shoebox keeps the tracked analytics events as receipts; a shake shows them.
        ShoeboxReceiptManager.initialize(Room.databaseBuilder(this, AnalyticsDatabase.class, "shoebox").build());
        startService(new Intent(this, ShakeDetectorService.class));
        String quantcastKey = secrets.getQuantcastKey();
        // The same quantcast key is passed both as a string and to the Quantcast client that is
        // built here.
        NewsTracker.onApplicationCreate(this, secrets.getGoogleAnalyticsAccountId(), quantcastKey,
                secrets.getComscoreKey(), new Quantcast(quantcastKey), new ComScore(), null);
        ShareManager.setupPinterest(secrets.getPinterestClientID());
        initializeTwitterSdk(new TwitterAuthConfig(secrets.getTwitterKey(), secrets.getTwitterSecret()));
        Fabric.with(this, new Crashlytics());
        // Crashlytics logging in LogUtil is switched on only after Fabric.with has started
        // Crashlytics.
        LogUtil.setCrashlyticsActive(true);

        // Firebase is initialized before the messaging observer is registered, because that
        // observer may call turnOnFirebaseCloudMessaging, which needs FirebaseInstanceId.
        FirebaseApp.initializeApp(this);
        setupPushNotifications(secrets);
        // This comes after setupPushNotifications because onUpdate calls UAirship.shared(), which
        // needs takeOff to have run.
        setupMessagingExperimentManagerObserver();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/ProximaNova-Reg.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // start caching service
        NewsCachingService.startService(this);

        // Retrieve Doorbell UUID as user-ID for Dustbuster
        String dustbusterUserGUID = new Doorbell(this).getUserIdentifier();

        // initialize dustbuster - make sure initialization is finished before dustbuster-tracker gets used
        DustbusterTracker.initialize(getApplicationContext(), getString(R.string.dustbuster_app_name), true, dustbusterUserGUID);

        // Callbacks are registered last, so activity counting covers only activities created after
        // onCreate finishes.
        appLifecycleCallbacks = new ApplicationLifecycleCallbacks();
        registerActivityLifecycleCallbacks(appLifecycleCallbacks);
    }

    /**
     * Requests the instance ID token without blocking and only logs it. Topic setup and the
     * notification channel below run right away, whether or not the token request succeeds.
     */
    public void turnOnFirebaseCloudMessaging() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed token request logs the exception and stops only this callback.
                        // Nothing else depends on the token.
                        if (!task.isSuccessful()) {
                            Timber.d(task.getException(), "Error getting Firebase Token");
                            return;
                        }

                       // Get new Instance ID token
                        String token = task.getResult().getToken();
                        Timber.d("Firebase Token: " + token);

                    }
                });

        // initialize Firebase topics
        FirebaseTopicsExtensionKt.initializeFirebaseTopics(this);

        // Notification channels exist only from API 26. Creating a channel with an id that already
        // exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.notification_category_id), getString(R.string.notification_category_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.notification_category_name));

            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void setupMessagingExperimentManagerObserver() {
        messagingExperimentManagerObserver = new ExperimentManagerInitializeObserver() {
            @Override
            public void onUpdate(@NonNull ReturnCode status, long timestamp) {
                // The preference is read on each update, so every experiment update applies the
                // user's current choice.
                boolean pushNotificationsEnabledByUser = Prefs.getPushNotificationsEnabled(NewsApplication.this);

                // Is Firebase Cloud Messaging experiment active?
                if (FirebaseCloudMessagingABTest.isEnabled()) {
                    // Turn off Urban Airship
                    UAirship.shared().getPushManager().setPushEnabled(false);
                    Timber.d("UrbanAirship turned OFF");

                    turnOnFirebaseCloudMessaging();
                    Timber.d("Firebase Cloud Messaging turned ON");
                }
                else { // Firebase Cloud Messaging is OFF (turn notifications from Urban Airship according to user preferences)
                    UAirship.shared().getPushManager().setPushEnabled(pushNotificationsEnabledByUser);

                    if (pushNotificationsEnabledByUser) {
                        Timber.d("UrbanAirship turned ON");
                    }
                }
            }
        };

        ExperimentManager.getInstance().registerObserver(messagingExperimentManagerObserver);
	}

	/**
	 * The catch covers both the config build and takeOff, so a failure only logs and the app
	 * continues without Airship push.
	 */
	private void setupPushNotifications(NewsVault secrets) {
		try {
			// Call takeOff (which creates the UAirship singleton), pass in the
			// launch options and the developer's listener.
			AirshipConfigOptions options = new AirshipConfigOptions.Builder()
					.setDevelopmentAppKey(secrets.getUADevelopKey())
					.setDevelopmentAppSecret(secrets.getUADevelopSecret())
					.setProductionAppKey(secrets.getUAProductionKey())
					.setProductionAppSecret(secrets.getUAProductionSecret())
					.setInProduction(true)
                    .setGcmSender(secrets.getUAGCMSender())
                    .setDevelopmentLogLevel(Log.VERBOSE)
					.build();

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.notification_category_id), getString(R.string.notification_category_name), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(getString(R.string.notification_category_name));

                NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            UAirship.takeOff(this, options, new UAirship.OnReadyCallback()
			{
				@Override
				public void onAirshipReady( UAirship airship )
				{
					Logger.info( "My Application Channel ID: " + UAirship.shared().getPushManager().getChannelId() );

					// Enable user notifications
                    UAirship.shared().getPushManager().setNotificationFactory(new NewsNotificationFactory(NewsApplication.this.getApplicationContext()));
                    // Like the messaging observer, this keeps Airship push off while the
                    // messaging test is enabled, so either order leaves one push service on.
                    UAirship.shared().getPushManager().setPushEnabled(Prefs.getPushNotificationsEnabled(NewsApplication.this)
                            && !FirebaseCloudMessagingABTest.isEnabled());
					// This flag is set to true for every user; whether pushes arrive depends on
					// setPushEnabled above.
					UAirship.shared().getPushManager().setUserNotificationsEnabled( true );

                    Timber.i("Push Notification Settings:"
                            + "\n  ChannelId: " + UAirship.shared().getPushManager().getChannelId()
                            + "\n  Push Token Registration Enabled: " + UAirship.shared().getPushManager().getPushTokenRegistrationEnabled()
                            + "\n  Registration Token: " + UAirship.shared().getPushManager().getRegistrationToken()
                            + "\n  Available: " + UAirship.shared().getPushManager().isPushAvailable()
                            + "\n  Enabled: " + UAirship.shared().getPushManager().isPushEnabled()
                            + "\n  Opted In: " + UAirship.shared().getPushManager().isOptIn()
                            + "\n  Notifications Enabled: " + UAirship.shared().getPushManager().getUserNotificationsEnabled()
                            + "\n  Production Server: " + UAirship.shared().getAirshipConfigOptions().inProduction);
				}
			} );
		}
		catch( Exception e )
		{
			LogUtil.e( TAG, "Error initializing Urban Airship (push notifications)", e );
		}
	}

    /**
     * Errors from config or initialize are only logged, so onCreate carries on with the rest of
     * the setup.
     */
    private void initializeTwitterSdk(final TwitterAuthConfig twitterAuthConfig) {
        try {
            final TwitterConfig config = new TwitterConfig.Builder(this)
                    .twitterAuthConfig(twitterAuthConfig)
                    .build();

            Twitter.initialize(config);

            // initialize TweetUi on a background thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Creating TweetUi on its own thread keeps that first-time setup off the main
                    // thread during onCreate.
                    TweetUi.getInstance();
                }
            }).start();

        } catch (Exception e) {
            Timber.e(e, "Error initializing Twitter SDK");
        }
    }

    private void initializeExperimentManager() {
        // The timer starts before the observer is registered, so the time logged in onUpdate
        // covers the whole initialization.
        final CodeTimer codeTimer = new CodeTimer().start();

        observer = new ExperimentManagerInitializeObserver() {
            @Override
            public void onUpdate(@NotNull ReturnCode status, long timestamp) {
                Timber.i("Finished asynchronous A/B Experiments initialization (in " + codeTimer.getElapsedSeconds() + " secs)");

                // notify AffiliatedLinksUtils about update of A/B Experiment values (for shopping experiments)
                AffiliatedLinksUtils.setAbExperimentValues(ExperimentDataHelperKt.getActivatedShoppingExperimentIds(ExperimentManager.getInstance()));
            }
        };

        ExperimentManager.getInstance().registerObserver(observer);

        // The observer is registered before this call, so an update triggered by initialization
        // reaches it.
        ExperimentManagerInitializer.initializeExperimentManager(this);
    }
}
