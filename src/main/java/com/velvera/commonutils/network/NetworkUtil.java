package com.velvera.commonutils.network;

import android.content.Context;
import android.webkit.WebSettings;

public class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * The user agent the system's WebView sends, or the HTTP stack's when there is no WebView.
     */
    public static String getDefaultUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            return System.getProperty("http.agent", "");
        }
    }
}
