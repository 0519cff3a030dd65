/*
 * Static helpers for null checks, asset and file I/O, CDN image query parameters, and a test of
 * whether a host belongs to the site's domain. The image helpers append to any query the URL
 * already has, using Uri.Builder.
 */
package com.velvera.toolkit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class EZUtil {

    private static final String SITE_DOMAIN = "velvera.com";
    private static final String PARAM_RESIZE = "resize";
    private static final String PARAM_CROP = "crop";

    private EZUtil() {
    }

    /**
     * Returns the reference unchanged, so the check can be used inline in an assignment.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static String nullToEmpty(@Nullable String text) {
        return text == null ? "" : text;
    }

    public static String readStringFromAsset(Context context, String assetName) throws IOException {
        // try-with-resources closes the asset stream even when reading throws; the whole asset is
        // read into memory as UTF-8.
        try (InputStream in = context.getAssets().open(assetName)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    /**
     * The image URL with a CDN resize to the given width (height follows the image), e.g.
     * "x.jpg?resize=650:*". Empty input is returned as it is.
     */
    public static String getResizedImageUrl(@Nullable String url, int width) {
        // Null or empty input comes back unchanged, so null stays null.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter(PARAM_RESIZE, width + ":*")
                .build().toString();
    }

    /**
     * The image URL with a centred CDN crop of cropWidth x (cropWidth / aspectRatio), resized to
     * resizeWidth, e.g. "x.jpg?crop=300:200;center&resize=650:*".
     */
    public static String getCenterCroppedImageUrl(@Nullable String url, int resizeWidth, int cropWidth, float aspectRatio) {
        // A ratio of zero or less would give an infinite or negative crop height, so only the
        // resize is applied.
        if (TextUtils.isEmpty(url) || aspectRatio <= 0) {
            return getResizedImageUrl(url, resizeWidth);
        }
        // For example, cropWidth 300 at ratio 1.5 gives round(200.0) = 200.
        int cropHeight = Math.round(cropWidth / aspectRatio);
        return Uri.parse(url).buildUpon()
                .appendQueryParameter(PARAM_CROP, cropWidth + ":" + cropHeight + ";center")
                .appendQueryParameter(PARAM_RESIZE, resizeWidth + ":*")
                .build().toString();
    }

    /**
     * Whether the URL points at the site itself or one of its subdomains.
     */
    public static boolean isBuzzFeedUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // getHost() is null for relative or scheme-less strings, which are treated as off-site.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        // Requiring the leading dot accepts subdomains but rejects hosts that only end with the
        // same letters.
        return host.equals(SITE_DOMAIN) || host.endsWith("." + SITE_DOMAIN);
    }

    public static boolean getBooleanExtra(@Nullable Intent intent, String key, boolean defaultValue) {
        return intent == null ? defaultValue : intent.getBooleanExtra(key, defaultValue);
    }

    /**
     * Creates or truncates the file, and closes the stream even when the write fails.
     */
    public static void write(byte[] data, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
