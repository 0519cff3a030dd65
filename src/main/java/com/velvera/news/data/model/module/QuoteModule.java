/*
 * Content module for a quote. It stores the attribution, the body text and an icon image url, and
 * adds that icon to the cacheable images.
 */
package com.velvera.news.data.model.module;

import com.velvera.toolkit.util.JSONUtil;

import java.util.List;

import org.json.JSONObject;

public class QuoteModule extends Module.Content {

  private String attribution;
  private String iconImageUrl;
  private String bodyText;

  public QuoteModule(JSONObject json) {
    super(json);
    this.attribution = JSONUtil.optString(json, "attribution");
    this.iconImageUrl = JSONUtil.optString(json, "icon_image_url");
    this.bodyText = JSONUtil.optString(json, "body_text");
  }

  public String getAttribution() {
    return attribution;
  }

  public String getIconImageUrl() {
    return iconImageUrl;
  }

  public String getBodyText() {
    return bodyText;
  }

  @Override
  public List<String> getCacheableImageUrls() {
    // Adds only the icon url to the base list, which is empty.
    List<String> list = super.getCacheableImageUrls();
    list.add(iconImageUrl);
    return list;
  }
}
