/*
 * WebView that prefers a saved copy of a page whenever the device is not on Wi-Fi. loadUrl looks
 * up the file that OfflineCache.getCacheFile names for the exact URL string and shows its HTML. It
 * falls back to a normal network load when no such file exists or the file cannot be read. A URL
 * that differs in any character from the one cached, such as by a trailing slash, misses the file.
 */
package com.velvera.offlinecache.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velvera.offlinecache.OfflineCache;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CachedWebView extends WebView {

    private final String TAG = CachedWebView.class.getName();

    public CachedWebView(Context context) {
        super(context);
        setDefaults();
    }

    public CachedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaults();
    }

    public CachedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaults();
    }

    private void setDefaults() {
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setAllowFileAccess(true);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDisplayZoomControls(false);
        // The WebView's own HTTP cache is used even when stale, and the network only when nothing
        // is cached there.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @Override
    public void loadUrl(String url) {
        if(isConnectedToWifi(getContext())) {
            super.loadUrl(url);
        } else {
            File cacheFile = OfflineCache.getCacheFile(getContext(), url);
            if(cacheFile.exists()) {
                displayCachedData(url, cacheFile);
            } else {
                super.loadUrl(url);
            }
        }
    }

    private void displayCachedData(String url, File cacheFile) {

        try {
            String data = FileUtils.readFileToString(cacheFile);
            loadDataWithBaseURL("ignored://ignored", data, "text/html", "utf-8", "");
        } catch (IOException e) {
            Log.d(TAG, "Unable to load cached data: " + e.getMessage());
            super.loadUrl(url);
        }
    }

    /**
     * Only Wi-Fi counts: on mobile data this returns false, so a saved copy is shown even though
     * the network is reachable.
     */
    private boolean isConnectedToWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiInfo != null && wifiInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
