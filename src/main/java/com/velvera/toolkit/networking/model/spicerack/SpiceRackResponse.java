/*
 * Top-level article payload holding metadata, bylines, classifications, image variants and the
 * list of sub-buzzes that make up the body.
 */
package com.velvera.toolkit.networking.model.spicerack;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public class SpiceRackResponse {

    public String id;

    public String language;

    public String title;

    public String uri;

    /**
     * This name has no capitals, so the snake_case policy leaves its key as canonical_path.
     */
    public String canonical_path;

    public String description;

    public List<Byline> bylines;

    public Classification classification;

    public Images images;

    /**
     * Primitive longs stay 0 when the key is absent, and are read through the registered long
     * adapter.
     */
    public long published;

    public long editUpdated;

    public long impressions;

    public Format format;

    public String metavertical;

    public List<String> tags;

    public String username;

    public String destinationName;

    public String status;

    public String userId;

    /**
     * This is the only field marked nullable; it stays null when the payload omits it.
     */
    @Nullable
    public AllClassifications allClassifications;

    public Map<String, String> flags;

    public String category;

    public List<SubBuzzResponse> subBuzzes;

    public static class Classification implements java.io.Serializable {

        public String section;

        public String edition;
    }

    /**
     * Image URLs as plain strings, unlike the per-variant objects in SubBuzzResponse.Images.
     */
    public static class Images implements java.io.Serializable {
        public String small;
        public String big;
        public String wide;

        public String dblbig;
        public String dblwide;
        public String standard;
    }

    public static class Format implements java.io.Serializable {
        public String pageType;

        public String pageWidth;
    }

    public static class AllClassifications implements java.io.Serializable {
        public List<String> sections;
        public List<String> editions;
    }
}
