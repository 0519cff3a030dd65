/*
 * Sends page-view events for news posts and CMS modules through the inherited tracker's shared
 * instance. A post view is named from its URL with the scheme removed. A module view gets a label
 * from getModuleLabel plus five custom dimensions describing the module and its list position.
 */
package com.velvera.news.data.controller;

import android.net.Uri;
import android.text.TextUtils;

import com.velvera.analytics.client.BuzzFeedTracker;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.Module.Content;
import com.velvera.toolkit.util.EZUtil;
import com.velvera.toolkit.util.LogUtil;

import java.util.HashMap;

public class NewsTracker extends BuzzFeedTracker {

  private static final String TAG = LogUtil.makeLogTag(NewsTracker.class);

  public static void trackNewsPageView(String url) {
    NewsTracker.trackNewsPageView(url, null);
  }

  /**
   * Empty URLs and URLs without a scheme are dropped, which also guarantees getScheme is non-null
   * for the substring below.
   */
  public static void trackNewsPageView(String url, String referer) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    Uri uri = Uri.parse(url);
    if (TextUtils.isEmpty(uri.getScheme())) {
      return;
    }
    // The referer is appended as the utm_medium query parameter before the screen name is built,
    // so it becomes part of that name.
    if (!TextUtils.isEmpty(referer)) {
      Uri.Builder builder = uri.buildUpon();
      builder.appendQueryParameter("utm_medium", referer);
      url = builder.build().toString();
    }
    // strip "scheme://" from the url
    String screenName = "post/" + url.substring(uri.getScheme().length() + 3);
    LogUtil.d(TAG, "Track News Page View with Screen Name:" + screenName);
    NewsTracker.getInstance().trackPageView(screenName, null);
  }

  public static void trackModulePageView(Module module, int position) {
    if (module == null || module.getContent() == null) {
      return;
    }
    HashMap<Integer, String> customDimension = new HashMap<>();
    String moduleType = module.getType().replace("_", "-");
    Content content = module.getContent();
    String section = EZUtil.nullToEmpty(content.getAnchor());
    String moduleTitle = EZUtil.nullToEmpty(content.getHeadline());
    String url = EZUtil.nullToEmpty(content.getUrl());
    // Dimension slots 1 to 5 hold the URL, module type, section anchor, headline and position;
    // null values become empty strings.
    customDimension.put(1, url);
    customDimension.put(2, moduleType);
    customDimension.put(3, section);
    customDimension.put(4, moduleTitle);
    customDimension.put(5, String.valueOf(position));
    String screenName = getModuleLabel(module);
    LogUtil.d(TAG, "Track Module Page View with Screen Name:" + screenName);
    NewsTracker.getInstance().trackPageView(screenName, customDimension);
  }

  /**
   * Expects a module whose type and content are non-null. For type "big_story", anchor "World", id
   * "42" and headline "Top News" the label is "module/big-story/world/42/top-news". Underscores in
   * the type become hyphens, then the whole string is lowercased and spaces become hyphens.
   */
  public static String getModuleLabel(Module module) {
    String moduleId = EZUtil.nullToEmpty(module.getId());
    String moduleType = module.getType().replace("_", "-");
    Content content = module.getContent();
    String postSectionId = EZUtil.nullToEmpty(content.getAnchor());
    String moduleTitle = EZUtil.nullToEmpty(content.getHeadline());

    return String.format("module/%s/%s/%s/%s", moduleType, postSectionId, moduleId, moduleTitle)
        .toLowerCase()
        .replace(' ', '-');
  }
}
