/*
 * One image in a photo set, kept Serializable along with its nested crop and
 * SubBuzzResponse.Images so the whole object can pass through Java serialization.
 */
package com.velvera.toolkit.networking.model.spicerack;

import java.io.Serializable;

public class Photo implements Serializable {

    public String id;

    public String description;

    public String thumbnailSrc;

    public String thumbnailSrcLegacy;

    public ThumbnailCrop thumbnailCrop;

    public SubBuzzResponse.Images images;

    public String attribution;

    public boolean hasExternalLink;

    public String externalLinkUrl;

    public String externalLinkText;

    /**
     * xOffset and yOffset are read from x_offset and y_offset under the snake_case policy.
     */
    public static class ThumbnailCrop implements Serializable {
        public int width;
        public int height;
        public int xOffset;
        public int yOffset;
    }
}
