/*
 * Content module that tags common Content data with an "Instagram" byline and the Instagram
 * favicon, replacing the author and default icon set by the base constructor.
 */
package com.velvera.news.data.model.module;

import com.velvera.news.R;

import org.json.JSONObject;

public class InstagramModule extends Module.Content {

  public InstagramModule(JSONObject json) {
    super(json);
    byline = "Instagram";
    favIconId = R.drawable.favicon_instagram;
  }

}
