/*
 * Builds the Gson configuration used for these models: the GsonUtils adapters for booleans, longs
 * and ints, and snake_case JSON keys.
 */
package com.velvera.toolkit.networking.model.spicerack;

import com.velvera.toolkit.util.GsonUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

    public static Gson createGson() {
        return createDefaultGsonBuilder().create();
    }

    public static GsonBuilder createDefaultGsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        // Gson looks adapters up by exact type, so the primitive and boxed forms are each
        // registered.
        builder.registerTypeAdapter(Boolean.class, GsonUtils.safeBooleanAdapter);
        builder.registerTypeAdapter(Boolean.TYPE, GsonUtils.safeBooleanAdapter);
        builder.registerTypeAdapter(Long.TYPE, GsonUtils.safeLongAdapter);
        builder.registerTypeAdapter(Long.class, GsonUtils.safeLongAdapter);
        builder.registerTypeAdapter(Integer.TYPE, GsonUtils.safeIntegerAdapter);
        builder.registerTypeAdapter(Integer.class, GsonUtils.safeIntegerAdapter);
        // Maps thumbnailSrc to thumbnail_src; fields with @SerializedName keep their given key
        // instead.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        return builder;
    }
}
