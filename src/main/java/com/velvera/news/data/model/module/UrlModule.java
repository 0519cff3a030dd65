/*
 * Reads a URL module's headline image, logo, body text, image size and advertiser name from its
 * JSON. It forces the style to the feature style, whatever the superclass read.
 * getCacheableImageUrls adds the logo and headline images to the inherited list so both can be
 * cached.
 */
package com.velvera.news.data.model.module;

import com.velvera.toolkit.util.JSONUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Model for the URL module.
 */
public class UrlModule extends Module.Content {
    private String headlineImageUrl;
    public static final String STYLE_PROMOTED = "promoted";
    public static final String STYLE_FEATURED = "feature_url";
    public static final String STYLE_PRIMARY = "primary_url";
    public static final String STYLE_SMALL_THUMB = "small_thumb_url";
    private String logoImageUrl;
    private String bodyText;
    private int imageHeight;
    private int imageWidth;
    private String advertiserName;

    public UrlModule(JSONObject moduleJson) {
        super(moduleJson);
        headlineImageUrl = getImageUrl(moduleJson);
        // This runs after super(), so it replaces any style the superclass took from the JSON, and
        // a newly built UrlModule reports feature_url.
        style = STYLE_FEATURED;
        logoImageUrl = JSONUtil.optString(moduleJson, "logo_image_url");
        bodyText = JSONUtil.optString(moduleJson, "body_text");
        // optInt gives 0 for a missing or non-numeric size.
        imageHeight = moduleJson.optInt("image_height");
        imageWidth = moduleJson.optInt("image_width");
        advertiserName = JSONUtil.optString(moduleJson, "advertiser_name");
    }

    public String getHeadlineImageUrl() {
        return headlineImageUrl;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public String getBodyText() {
        return bodyText;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    @Override
    public List<String> getCacheableImageUrls() {
        final List<String> imageUrls = super.getCacheableImageUrls();
        // The logo is appended before the headline image, after the superclass entries.
        imageUrls.add(logoImageUrl);
        imageUrls.add(headlineImageUrl);
        return imageUrls;
    }
}
