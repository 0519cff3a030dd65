package com.velvera.toolkit.content;

import androidx.annotation.Nullable;

import com.velvera.toolkit.networking.model.spicerack.GsonFactory;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a feed response; a package item carries its own items.
 */
public class WeaverItem {

    private static final Gson GSON = GsonFactory.createGson();

    private String type;

    @Nullable
    private List<WeaverItem> packageItems;

    /**
     * The Gson that feed responses are read with (snake_case keys, lenient numbers and booleans).
     */
    public static Gson getGson() {
        return GSON;
    }

    public String getType() {
        return type;
    }

    @Nullable
    public List<WeaverItem> getPackageItems() {
        return packageItems;
    }

    public void setPackageItems(@Nullable List<WeaverItem> packageItems) {
        this.packageItems = packageItems;
    }

    /**
     * A video attached to a post.
     */
    public static class Video implements Serializable {
    }
}
