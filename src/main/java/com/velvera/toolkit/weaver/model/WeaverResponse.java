/*
 * Holds one page of item results parsed from JSON with the shared Gson instance from WeaverItem,
 * and reports whether a further page link is present.
 */
package com.velvera.toolkit.weaver.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velvera.toolkit.content.WeaverEmbed;
import com.velvera.toolkit.content.WeaverItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeaverResponse {
    public static WeaverResponse fromJson(String json) {
        return WeaverItem.getGson().fromJson(json, WeaverResponse.class);
    }

    private long count;
    private List<WeaverItem> results;
    private long createdAt;
    private String next;
    private String previous;

    @SerializedName("_embedded")
    @Nullable
    public WeaverEmbed embedded;

    public List<WeaverItem> getResults() {
        return results;
    }

    /**
     * True only when next is neither null nor empty, so a missing link marks the last page.
     */
    public boolean hasMorePages() {
        return !TextUtils.isEmpty(next);
    }
}
