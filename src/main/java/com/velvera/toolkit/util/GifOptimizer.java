/*
 * Rewrites a GIF request URL so that its query asks only for MP4 output, keeping the scheme, host
 * and path as they are.
 */
package com.velvera.toolkit.util;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.velvera.toolkit.util.StringUtils;

public class GifOptimizer {

    public static final String MP4_QUERY = "mp4";
    private static final String MP4_OUTPUT_QUERY_KEY = "output-format";

    @NonNull
    public static String convertGifRequestToMp4(String normalGifUrl) {
        if (!StringUtils.isEmpty(normalGifUrl)) {
            Uri uri = Uri.parse(normalGifUrl);
            // All existing query parameters are dropped, so a.gif?w=100 becomes
            // a.gif?output-format=mp4.
            return uri.buildUpon()
                      .clearQuery()
                      .appendQueryParameter(MP4_OUTPUT_QUERY_KEY, MP4_QUERY)
                      .toString();
        }
        // Input that StringUtils.isEmpty rejects yields an empty string, which keeps the NonNull
        // contract.
        return "";
    }
}
