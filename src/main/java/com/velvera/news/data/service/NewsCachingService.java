package com.velvera.news.data.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velvera.news.data.controller.NewsCMSClient;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.prefs.Environments;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.util.EZ;
import com.velvera.offlinecache.CacheUrlRunnable;
import com.velvera.offlinecache.Cacheable;
import com.velvera.offlinecache.OfflineCache;
import com.velvera.offlinecache.RepeatingService;
import com.velvera.toolkit.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Background service which caches news module content and images.
 */
public class NewsCachingService extends RepeatingService {

    private static final String TAG = LogUtil.makeLogTag(NewsCachingService.class);

    /**
     * Both this and CACHE_TIME are in milliseconds; the arithmetic stays inside int range because
     * 86,400,000 < 2^31.
     */
    private static final long RETRY_DELAY = 1000 * 60; // 1 minute
    /**
     * This one day is used twice: to push a past send time to the next day, and as the age limit
     * passed to pruneCache.
     */
    private static final long CACHE_TIME = 1000 * 60 * 60 * 24; // 1 day

    /**
     * Set when a scheduled run was skipped for lack of wifi. The wifi receiver clears it and runs
     * the caching once wifi connects.
     */
    private boolean waitingForWifi = false;
    private OfflineCache offlineCache;
    private Handler handler;
    private WifiBroadcastReceiver wifiReceiver;

    /**
     * Schedules runs at the next 6am and the next 4pm. On Android O and later nothing is
     * scheduled.
     */
    public static void startService(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            List<Long> times = new ArrayList<>();
            Collections.addAll(times, get6amTimestamp(), get4pmTimestamp());
            start(context, NewsCachingService.class, times);
            Log.d(TAG, "Request to Start News Caching Service");
        }
    }

    /**
     * Returns the next occurrence of 6am in milliseconds
     */
    private static long get6amTimestamp() {
        // Example: at 07:30 the 6:00 of today has passed, so this returns 6:00 tomorrow; at 05:00
        // it returns 6:00 today.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // If it's past 6am, increase by a day so that it is set to 6am tomorrow
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + CACHE_TIME);
        }

        return calendar.getTimeInMillis();
    }

    /**
     * Returns the next occurrence of 4pm in milliseconds
     */
    private static long get4pmTimestamp() {
        // Same rule as get6amTimestamp, with 16:00 in place of 6:00.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 16);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // If it's past 4pm, increase by a day so that it is set to 4pm tomorrow
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + CACHE_TIME);
        }

        return calendar.getTimeInMillis();
    }

    @Override
    public void onCreate() {
        // offlineCache and handler must exist before the receiver is registered and before
        // doRepeatingAction runs, because both use them.
        super.onCreate();

        // Setup OfflineCache
        offlineCache = new OfflineCache(this);

        // Create handler
        handler = new Handler();

        // Listen to whether wifi is connected or not
        listenToWifiState();

        // Do start action
        if (shouldCacheImmediately()) {
            // Runs at once only on the very first start. Later runs wait for the scheduled times.
            doRepeatingAction();
        }
    }

    private boolean shouldCacheImmediately() {
        // Only cache immediately if nothing has been cached yet (the last cache time is 0 on the
        // first start ever).
        long lastCacheTime = Prefs.getLastCacheTime(this);
        // The last cache time is saved only when a URL is cached successfully. Until one succeeds,
        // every onCreate caches immediately.
        return lastCacheTime == 0;
    }

    private void listenToWifiState() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiReceiver = new WifiBroadcastReceiver();
        registerReceiver(wifiReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
    }

    private class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // If we are not connected to wifi cancel caching
                if (!EZ.isConnectedToWifi(context)) {
                    // Losing wifi cancels caching but does not set waitingForWifi. Reconnecting
                    // resumes caching only if a run was skipped earlier.
                    offlineCache.cancelCaching();
                }

                // If we are connected to wifi and were previously waiting for wifi, restart caching
                else if (waitingForWifi) {
                    waitingForWifi = false;
                    doRepeatingAction();
                }
            }
        }
    }

    /**
     * Wifi is checked before battery. With battery at 15% or less the run is dropped and no retry
     * is armed; exactly 15 also skips.
     */
    @Override
    protected void doRepeatingAction() {
        // Only start caching if we are connected to wifi
        if (!EZ.isConnectedToWifi(this)) {
            waitingForWifi = true;
        }

        // Only start caching if more than 15% battery
        else if (EZ.getBatteryPercent(this) > 0.15f) {

            // Prune cache and then start caching urls
            offlineCache.pruneCache(CACHE_TIME);
            // Entries older than one day are pruned before new URLs are fetched.
            cacheAllModules();
        }
    }

    /**
     * Downloads and caches all modules
     */
    private void cacheAllModules() {
        // Loading is asynchronous. On failure the result is only logged and nothing retries until
        // the next scheduled run.
        NewsCMSClient.getInstance(this).getModules(true, new NewsCMSClient.ModuleListener() {
            @Override
            public void onModuleLoadSuccess(List<Module> modules) {
                cache(modulesToCacheables(modules));
            }

            @Override
            public void onModuleLoadFailed(String errorMessage) {
                LogUtil.d(TAG, "Failed to load modules: " + errorMessage);
            }
        });
    }

    /**
     * Modules whose content is not Cacheable are dropped. If none qualify, the list is empty and
     * nothing is cached.
     */
    private List<Cacheable> modulesToCacheables(List<Module> modules) {
        List<Cacheable> cacheables = new ArrayList<>();

        for (Module module : modules) {
            if (module.getContent() instanceof Cacheable) {
                cacheables.add(module.getContent());
            }
        }

        return cacheables;
    }

    /**
     * Collects and caches image urls and cacheable urls for the given array of cacheables
     */
    private void cache(List<Cacheable> cacheables) {
        // A set, so a web URL shared by several cacheables is requested once. Image URLs are not
        // deduplicated.
        Set<String> urls = new HashSet<>();

        for (Cacheable cacheable : cacheables) {
            // Add all urls
            urls.addAll(cacheable.getCacheableWebUrls());

            // Cache each image
            for (final String imageUrl : cacheable.getCacheableImageUrls()) {
                // TextUtils.isEmpty also treats null as empty, so null and blank image URLs are
                // skipped.
                if (!TextUtils.isEmpty(imageUrl)) {
                    cacheImageUrl(imageUrl);
                }
            }
        }

        // Cache the urls we collected from the cacheables
        cacheUrls(urls);
    }

    /**
     * Caches the given urls after the given delay
     */
    private void cacheUrlsDelayed(final List<String> urls, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cacheUrls(urls);
            }
        }, delay);
    }

    private void cacheUrls(Collection<String> urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                // Each URL gets its own listener. The saved time therefore reflects the latest
                // single success, not the end of the batch.
                // Keyed as the article view asks for it (WebDetailView adds the app parameter).
                offlineCache.cacheUrl(Environments.appendMobileAppParam(url), new CacheUrlRunnable.CacheUrlListener() {
                    @Override
                    public void onUrlCached(String url, String cacheVersion) {
                        // Save the time of the last successfully cached url
                        long currentTime = System.currentTimeMillis();
                        Prefs.saveLastCacheTime(NewsCachingService.this, currentTime);
                    }

                    @Override
                    public void onUrlCacheFailed(String url, String errorMessage) {
                        LogUtil.d(TAG, "Failed to cache url: " + url);
                    }
                });
            }
        }
    }

    // Caching
    //---------------------------------------------------------------------------------------------

    /**
     * Tells Glide to cache an image url
     */
    protected void cacheImageUrl(String imageUrl) {
        // Glide's disk cache is the only effect needed. The loaded drawable is discarded by the
        // target.
        Glide.with(this)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>() {

                    @Override
                    public void onResourceReady(GlideDrawable drawable,
                                                GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // Image was loaded and cached
                    }
                });
    }
}
