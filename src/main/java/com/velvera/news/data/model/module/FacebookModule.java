/*
 * Content module for a Facebook post. It first runs the common Content parsing, then reads the
 * post fields from a nested "body" object. It adds the post and avatar images to the cacheable
 * image list.
 */
package com.velvera.news.data.model.module;

import com.velvera.news.R;
import com.velvera.toolkit.util.JSONUtil;

import java.util.List;

import org.json.JSONObject;

public class FacebookModule extends Module.Content {

  String imageDescription;
  long facebookCreatedTime;
  String imageCaption;
  String userName;
  String userCategory;
  String avatarImage;
  String message;
  String imageTitle;
  String contentImage;

  public FacebookModule(JSONObject json) {
    super(json);
    // Every field below, and the byline and favicon overrides, is set only when "body" is a JSON
    // object. Otherwise the base Content values for byline and favIconId stay in place.
    JSONObject body = json.optJSONObject("body");
    if (body != null) {
      imageDescription = JSONUtil.optString(body, "image_description");
      // org.json's optLong returns 0 when the key is missing or is not a number.
      facebookCreatedTime = body.optLong("facebook_created_time");
      imageCaption = JSONUtil.optString(body, "image_caption");
      userName = JSONUtil.optString(body, "user_name");
      userCategory = JSONUtil.optString(body, "user_category");
      avatarImage = JSONUtil.optString(body, "avatar_image");
      message = JSONUtil.optString(body, "message");
      imageTitle = JSONUtil.optString(body, "image_title");
      contentImage = JSONUtil.optString(body, "content_image");
      // This overwrites any author name the base constructor took from "authors".
      byline = "Facebook";
      favIconId = R.drawable.favicon_facebook;
    }
  }

  public String getImageDescription() {
    return imageDescription;
  }

  public long getFacebookCreatedTime() {
    return facebookCreatedTime;
  }

  public String getImageCaption() {
    return imageCaption;
  }

  public String getUserName() {
    return userName;
  }

  public String getUserCategory() {
    return userCategory;
  }

  public String getAvatarImage() {
    return avatarImage;
  }

  public String getMessage() {
    return message;
  }

  public String getImageTitle() {
    return imageTitle;
  }

  public String getContentImage() {
    return contentImage;
  }

  @Override
  public List<String> getCacheableImageUrls() {
    // The base class returns a new empty list, so this adds exactly two entries: the content image
    // first, then the avatar.
    List<String> list = super.getCacheableImageUrls();
    list.add(contentImage);
    list.add(avatarImage);
    return list;
  }
}
