/*
 * Holds one news category parsed from JSON: its id, description, display name, sort ordinal,
 * notifications URL and archived flag. The string constants are the known bucket ids. getIconId
 * maps them to drawable resources, and PERMANENT_BUCKETS groups nine of them. Equality and hashing
 * depend on id alone, so buckets act as set members or map keys by category, whatever their other
 * fields hold.
 */
package com.velvera.news.data.model.saltnpepa;

import android.text.TextUtils;

import com.velvera.news.R;
import com.velvera.toolkit.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Model for a BuzzFeed news category.
 */
public class Bucket implements Serializable {

    /**
     * Fixed so serialized buckets stay readable across compatible class changes.
     */
    public static final long serialVersionUID = 1800164376238459413L;

    public static final String BREAKING = "breaking";
    public static final String US_NEWS = "usnews";
    public static final String UK_NEWS = "uk";
    public static final String CANADA_NEWS = "canada";
    public static final String WORLD = "world";
    public static final String LGBT = "lgbt";
    public static final String ENTERTAINMENT = "entertainment";
    public static final String BUSINESS_TECH = "businesstech";
    public static final String POLITICS = "politics";
    public static final String SCIENCE = "science";
    public static final String HEALTH = "health";
    public static final String SPORTS = "sports";
    public static final String TWENTY_SIXTEEN_ELECTIONS = "2016";
    public static final String OLYMPICS = "olympics";
    /**
     * Nine of the ids; UK, Canada, health, 2016 and Olympics are not included.
     */
    public static final List<String> PERMANENT_BUCKETS = new ArrayList<>(Arrays.asList(BREAKING,
            BUSINESS_TECH, ENTERTAINMENT, LGBT, POLITICS, SCIENCE, SPORTS, US_NEWS, WORLD));

    private String id;
    private String description;
    private String displayName;
    private int ordinal;
    private String notificationsUrl;
    private boolean archived;

    public Bucket(final JSONObject bucketJson) {
        this.id = JSONUtil.optString(bucketJson, "bucket_id");
        this.description = JSONUtil.optString(bucketJson, "description");
        this.displayName = JSONUtil.optString(bucketJson, "display_name");
        // Missing values take org.json defaults: ordinal becomes 0 and archived becomes false.
        this.ordinal = bucketJson.optInt("ordinal");
        this.notificationsUrl = JSONUtil.optString(bucketJson, "notifications_url");
        this.archived = bucketJson.optBoolean("archived");
    }

    /**
     * Only the four string fields are checked; ordinal and archived have defaults and never make a
     * bucket invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(description)
                && !TextUtils.isEmpty(displayName)
                && !TextUtils.isEmpty(notificationsUrl);
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public String getNotificationsUrl() {
        return notificationsUrl;
    }

    public boolean isArchived() {
        return archived;
    }

    /**
     * Switching on a null id would throw, so call this only for a bucket with an id, which isValid
     * guarantees. Any id not listed, such as food, gets the placeholder alert icon.
     */
    public int getIconId() {
        switch (id) {
            case BREAKING:
                return R.drawable.category_breaking;
            case ENTERTAINMENT:
                return R.drawable.category_entertainment;
            case BUSINESS_TECH:
                return R.drawable.category_businesstech;
            case LGBT:
                return R.drawable.category_lgbt;
            case POLITICS:
                return R.drawable.category_politics;
            case SCIENCE:
                return R.drawable.category_science;
            case SPORTS:
                return R.drawable.category_sports;
            case US_NEWS:
                return R.drawable.category_usnews;
            case WORLD:
                return R.drawable.category_world;
            case UK_NEWS:
                return R.drawable.category_uk;
            case CANADA_NEWS:
                return R.drawable.category_canada;
            case TWENTY_SIXTEEN_ELECTIONS:
                return R.drawable.category_election;
            case HEALTH:
                return R.drawable.category_health;
            case OLYMPICS:
                return R.drawable.category_olympics;
            default:
                return R.drawable.alert_icon_placeholder;
        }
    }

    /**
     * Two buckets are equal when their ids match, even if their names or ordinals differ, and
     * buckets with null ids equal each other. The exact class check keeps a subclass from ever
     * equalling a Bucket.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bucket bucket = (Bucket) o;
        return id != null ? id.equals(bucket.id) : bucket.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
