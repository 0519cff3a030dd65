/*
 * Builds a splash content module from its JSON. On top of what Module.Content reads, it keeps body
 * text, one image with its height and width, and a list of linked stories. It then replaces the
 * inherited anchor, dek and headline. Callers use isBreaking and isStandard to tell the two styles
 * apart, and getCacheableImageUrls adds the splash image to the inherited list for caching.
 */
package com.velvera.news.data.model.module;

import com.velvera.toolkit.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model for the Splash module
 */
public class SplashModule extends Module.Content {
    private String bodyText;
    private String imageUrl;
    private int imageHeight;
    private int imageWidth;
    private List<Story> items;

    public static final String STYLE_BREAKING = "breaking";
    public static final String STYLE_STANDARD = "standard";

    public class Story implements Serializable {
        private String name;
        private String url;

        public Story(String name, String url) {
            this.name = name;
            this.url = url;
        }
        public String getName() {
            return name;
        }
        public String getUrl() {
            return url;
        }
    }

    public SplashModule(JSONObject moduleJson) {
        super(moduleJson);
        bodyText = JSONUtil.optString(moduleJson, "body_text");
        imageUrl = getImageUrl(moduleJson);
        // optInt gives 0 when the key is absent or not a number, so a missing size reads as 0 by
        // 0.
        imageHeight = moduleJson.optInt("image_height");
        imageWidth = moduleJson.optInt("image_width");
        items = new ArrayList<>();
        if (moduleJson.has("items")) {
            JSONArray itemsJson = moduleJson.optJSONArray("items");
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject itemJson = itemsJson.optJSONObject(i);
                if (itemJson != null) {
                    String name = JSONUtil.optString(itemJson, "name");
                    String url = JSONUtil.optString(itemJson, "source_uri");
                    // An item is kept only when both its name and its source_uri came back
                    // non-null, so items can be shorter than the JSON array.
                    if (name != null && url != null) {
                        items.add(new Story(name, url));
                    }
                }
            }
        }
        // These assignments run after super(), so they overwrite whatever the superclass
        // constructor set: anchor takes the module's name, and dek and headline are cleared.
        anchor = JSONUtil.optString(moduleJson, "name");
        dek = null;
        headline = null;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isBreaking() {
        // A null style returns false rather than throwing.
        return getStyle() != null && getStyle().equals(STYLE_BREAKING);
    }

    public boolean isStandard() {
        return getStyle() != null && getStyle().equals(STYLE_STANDARD);
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public List<Story> getItems() {
        return items;
    }

    @Override
    public List<String> getCacheableImageUrls() {
        final List<String> imageUrls = super.getCacheableImageUrls();
        imageUrls.add(imageUrl);
        return imageUrls;
    }
}
