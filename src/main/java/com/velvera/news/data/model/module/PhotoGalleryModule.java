/*
 * Content module for a photo gallery. It parses the "photos" array into Photo objects, each
 * holding preview and zoom image urls, the zoom size, a source and a caption. Both urls of every
 * photo are reported for caching. Photo defines equality over its strings so that two photos with
 * the same urls, source and caption compare equal.
 */
package com.velvera.news.data.model.module;

import com.velvera.toolkit.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoGalleryModule extends Module.Content {

  List<Photo> photos;

  public PhotoGalleryModule(JSONObject json) {
    super(json);
    // photos is never null. A missing "photos" key gives an empty list.
    this.photos = parsePhotos(json);
  }

  private List<Photo> parsePhotos(JSONObject json) {
    List<Photo> photos = new ArrayList<Photo>();

    if (json.has("photos")) {
      JSONArray arr = json.optJSONArray("photos");
      // Each element is passed through optJSONObject, so an element that is not an object reaches
      // Photo as null.
      for (int i = 0; i < arr.length(); i++) {
        photos.add(new Photo(arr.optJSONObject(i)));
      }
    }

    return photos;
  }

  public List<Photo> getPhotos() {
    return photos;
  }

  @Override
  public List<String> getCacheableImageUrls() {
    List<String> list = super.getCacheableImageUrls();
    // Adds two urls per photo in gallery order, preview before zoom. Three photos add six entries
    // after the base list's entries.
    for (Photo photo : photos) {
      list.add(photo.getPreviewImageUrl());
      list.add(photo.getZoomImageUrl());
    }
    return list;
  }

  public static class Photo implements Serializable {
    private String previewImageUrl;
    private String zoomImageUrl;
    private int zoomImageWidth;
    private int zoomImageHeight;
    private String source;
    private String caption;

    public Photo(JSONObject json) {
      previewImageUrl = JSONUtil.optString(json, "preview_image_url");
      zoomImageUrl = JSONUtil.optString(json, "zoom_image_url");
      // optInt gives 0 when the dimension is missing or not numeric.
      zoomImageWidth = json.optInt("zoom_image_width");
      zoomImageHeight = json.optInt("zoom_image_height");
      source = JSONUtil.optString(json, "source_name");
      caption = JSONUtil.optString(json, "caption");
    }

    public String getPreviewImageUrl() {
      return previewImageUrl;
    }

    public String getZoomImageUrl() {
      return zoomImageUrl;
    }

    public int getZoomImageWidth() {
      return zoomImageWidth;
    }

    public int getZoomImageHeight() {
      return zoomImageHeight;
    }

    public String getSource() {
      return source;
    }

    public String getCaption() {
      return caption;
    }

    /**
     * Compares caption, preview url, source and zoom url, with two nulls counting as equal. The
     * zoom width and height are left out, so photos that differ only in size are equal.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      Photo photo = (Photo) o;

      if (caption != null ? !caption.equals(photo.caption) : photo.caption != null) return false;
      if (previewImageUrl != null ? !previewImageUrl.equals(photo.previewImageUrl) : photo.previewImageUrl != null)
        return false;
      if (source != null ? !source.equals(photo.source) : photo.source != null) return false;
      return zoomImageUrl != null ? zoomImageUrl.equals(photo.zoomImageUrl) : photo.zoomImageUrl == null;
    }

    @Override
    public int hashCode() {
      // Hashes the same four fields that equals compares, combining them with the usual factor of
      // 31. This keeps equal photos' hashes equal. A null field counts as 0.
      int result = previewImageUrl != null ? previewImageUrl.hashCode() : 0;
      result = 31 * result + (zoomImageUrl != null ? zoomImageUrl.hashCode() : 0);
      result = 31 * result + (source != null ? source.hashCode() : 0);
      result = 31 * result + (caption != null ? caption.hashCode() : 0);
      return result;
    }
  }
}
