package com.velvera.news.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.velvera.news.AlertsTesting;
import com.velvera.news.activity.DetailActivity;
import com.velvera.news.data.controller.share.NewsShareable;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.offlinecache.OfflineCache;
import com.velvera.offlinecache.RepeatingService;
import com.velvera.offlinecache.view.CachedWebView;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsCachingServiceTest {

    private static final String ARTICLE = "https://www.velvera.com/article/city-council-budget";

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Started before each test so the app's requests are answered by the local stub server.
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    private void setWifi(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the shadow's Wi-Fi network info. connected sets both the detailed state and the
        // last isConnected flag.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    @Test
    public void onWifiWithBatteryCachesFeedPagesWithResourcesShownOffline() throws Exception {
        setWifi(true);
        // A sticky broadcast stays readable after it is sent, so the service can query it when it
        // starts. Level 50 out of scale 100 is half charge.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Robolectric.buildService(NewsCachingService.class).create();

        // The cache file is keyed by the URL with the mobile-app parameter, which is how feed
        // article URLs are requested.
        final File page = OfflineCache.getCacheFile(context, ARTICLE + "?s=mobile_app");
        // Waits for both the page file and a recorded cache time, so the run has finished and not
        // just written the page.
        AlertsTesting.waitFor(() -> page.exists() && Prefs.getLastCacheTime(context) > 0);
        String html = FileUtils.readFileToString(page, "UTF-8");
        Matcher local = Pattern.compile("file://([^\"]+)").matcher(html);
        int resources = 0;
        while (local.find()) {
            assertTrue(new File(local.group(1)).isFile());
            resources++;
        }
        assertEquals(2, resources); // the stylesheet and the story image

        // With Wi-Fi off, opening the article must show the cached page.
        setWifi(false);
        Intent open = new Intent(context, DetailActivity.class)
                .putExtra("KEY_URL", ARTICLE).putExtra("KEY_SHAREABLE", new NewsShareable("", ARTICLE));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        CachedWebView web = AlertsTesting.find(detail.getWindow().getDecorView(), CachedWebView.class);
        // The cached web view loads the saved HTML as data with a base URL, so the text it was
        // given must equal the file's contents.
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void startingAgainKeepsAnAlarmPerExactTimeAndOneReceiver() {
        // Requests runs at two exact times, 1000 and 2000.
        RepeatingService.start(context, NewsCachingService.class, Arrays.asList(1000L, 2000L));
        Intent start = shadowOf((android.app.Application) context).getNextStartedService();
        // Other services may have been started too, so queued start intents are skipped until the
        // caching service's own appears.
        while (!start.getComponent().getClassName().equals(NewsCachingService.class.getName())) {
            start = shadowOf((android.app.Application) context).getNextStartedService();
        }
        // Two start commands run with the same start intent, yet two alarms remain, one per exact
        // time, and only one receiver is registered for ACTION_REPEAT_TIMER.
        Robolectric.buildService(NewsCachingService.class, start).create().startCommand(0, 1).startCommand(0, 2);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(1, shadowOf((android.app.Application) context).getReceiversForIntent(new Intent("ACTION_REPEAT_TIMER")).size());
    }
}
