/*
 * Loads image URLs into ImageViews through Glide, with a gray placeholder and center crop. Both
 * load overloads forward to loadWithColor, with or without a fixed size. loadGif uses its own
 * cache and thumbnail settings and a cross-fade timed from a resource.
 */
package com.velvera.news.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvera.news.R;

public class GlideUtils {
    public static final String TAG = GlideUtils.class.getName();
    /**
     * A color resource id, which Glide accepts as a placeholder resource.
     */
    public static final int DEFAULT_PLACEHOLDER_COLOR = R.color.light_gray_1;
    public static final int MAX_IMAGE_WIDTH = 650;

    public static void load(Context context, String url, ImageView view) {
        loadWithColor(context, url, view);
    }

    public static void load(Context context, String url, ImageView view, int width, int height) {
        loadWithColor(
                context,
                url,
                view,
                width,
                height);
    }

    /**
     * Caches only the source data, shows a 30% thumbnail first, loads at 70% of the target size,
     * and cross-fades over the time from getTransitionDuration.
     */
    public static void loadGif(Context context, String url, ImageView view) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(DEFAULT_PLACEHOLDER_COLOR)
                .thumbnail(0.3f)
                .sizeMultiplier(0.7f)
                .centerCrop()
                .crossFade(getTransitionDuration(context))
                .into(view);
    }

    /**
     * override makes Glide decode at width x height instead of the view's size; ALL caches both
     * the source and the resized result.
     */
    public static void loadWithColor(
            final Context context,
            final String url,
            final ImageView view,
            final int width,
            final int height) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(DEFAULT_PLACEHOLDER_COLOR)
                .override(width, height)
                .into(view);
    }

    /**
     * Without override, Glide waits for the view's laid-out size.
     */
    public static void loadWithColor(final Context context, final String url, final ImageView view) {
        // Load without setting view size
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(DEFAULT_PLACEHOLDER_COLOR)
                .into(view);
    }

    public static int getTransitionDuration(Context context) {
        return context.getResources().getInteger(R.integer.transition_long_duration_millis);
    }
}
