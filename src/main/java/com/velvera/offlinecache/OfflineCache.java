/*
 * Runs page-caching jobs on a fixed pool of three threads and manages the WebCache folder inside
 * the app's cache directory. Each page is stored there under the decimal String.hashCode of its
 * URL, next to the resources its job downloads. getCacheFile is the shared naming rule, so a
 * CachedWebView reading a page finds the file a cacheUrl job wrote for the identical URL string.
 */
package com.velvera.offlinecache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;

public class OfflineCache {

    private static final String TAG = "OfflineCache";

    private static final int THREAD_COUNT = 3;

    private Context context;
    private ExecutorService executorService;

    public OfflineCache(Context context) {
        this.context = context;
        this.executorService = createNewExecutorService();
    }

    public static File getCacheDir(Context context) {
        File cacheDir = new File(context.getCacheDir(),"WebCache");
        // Creates the folder on first use; later calls find it already present.
        cacheDir.mkdirs();
        return cacheDir;
    }

    public static File getCacheFile(Context context, String url) {
        File cacheDir = getCacheDir(context);
        String key = String.valueOf(url.hashCode());
        return new File(cacheDir, key);
    }

    public void clearCache() {
        File cacheDir = getCacheDir(context);
        if(cacheDir == null) {
            Log.d(TAG, "Unable to clear cache, cache dir is null");
            return;
        }

        File[] files = cacheDir.listFiles();
        for(File file: files) {
            FileUtils.deleteQuietly(file);
        }
    }

    /**
     * The argument is compared with file age in milliseconds. With 86400000, every page or
     * resource file last modified more than a day ago is deleted.
     */
    public void pruneCache(long keepTimeInUnixTime) {
        File cacheDir = getCacheDir(context);
        if(cacheDir == null) {
            Log.d(TAG, "Unable to prune cache, cache dir is null");
            return;
        }

        File[] files = cacheDir.listFiles();
        for(File file: files) {
            long age = System.currentTimeMillis() - file.lastModified();
            if(age > keepTimeInUnixTime){
                Log.d(TAG, "Removing from cache: " + file.getAbsolutePath());
                FileUtils.deleteQuietly(file);
            }
        }
    }

    public void cacheUrl(String url) {
        executorService.submit(new CacheUrlRunnable(url, getCacheFile(context, url).getAbsolutePath(), null));
    }

    public void cacheUrl(String url, CacheUrlRunnable.CacheUrlListener listener) {
        executorService.submit(new CacheUrlRunnable(url, getCacheFile(context, url).getAbsolutePath(), listener));
    }

    public void cancelCaching() {
        // shutdownNow drops queued jobs and interrupts running ones; a fresh pool is then created
        // so later cacheUrl calls still run.
        executorService.shutdownNow();
        executorService = createNewExecutorService();
    }

    private ExecutorService createNewExecutorService() {
        return Executors.newFixedThreadPool(THREAD_COUNT);
    }
}
