/*
 * Holds a screen name and its integer-keyed custom dimensions for a page view, both fixed at
 * construction.
 */
package com.velvera.analytics.model;

import java.util.Map;

public class GAPageView {
  private final String mScreenName;
  private final Map<Integer, String> mCustomDimensions;

  public GAPageView(String screenName, Map<Integer, String> customDimensions) {
    mScreenName = screenName;
    mCustomDimensions = customDimensions;
  }

  public String getScreenName() {
    return mScreenName;
  }

  public Map<Integer, String> getCustomDimensions() {
    return mCustomDimensions;
  }
}
