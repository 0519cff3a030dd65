/*
 * Container of embedded shows whose list starts empty, and whose Show entries map two snake_case
 * JSON keys through Gson annotations.
 */
package com.velvera.toolkit.content;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class WeaverEmbed {
  private List<Show> shows = Collections.emptyList();

  /**
   * Treats a null list the same as an empty one, so callers can check this before reading
   * getShows.
   */
  public boolean hasShows() {
    return shows != null && !shows.isEmpty();
  }

  public List<Show> getShows() {
    // Returns the list itself, which can be null, so check hasShows first.
    return shows;
  }

  /**
   * Serializable so a show can travel through Java serialization, and every getter may return
   * null.
   */
  public static class Show implements Serializable {
    private String id;
    private String name;
    private String description;
    /**
     * Gson reads this field from the JSON key thumbnail_url rather than the field name.
     */
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("background_image_url")
    private String backgroundImageUrl;

    @Nullable
    public String getId() {
      return id;
    }

    @Nullable
    public String getName() {
      return name;
    }

    @Nullable
    public String getDescription() {
      return description;
    }

    @Nullable
    public String getThumbnailUrl() {
      return thumbnailUrl;
    }

    @Nullable
    public String getBackgroundImageUrl() {
      return backgroundImageUrl;
    }
  }
}
