/*
 * Adds a map of custom dimensions, keyed by integer index, to a GAEvent; both constructors store
 * the map as passed.
 */
package com.velvera.analytics.model;

import java.util.Map;

public class GAEventWithCustom extends GAEvent {

  /**
   * Holds the caller's map reference, so later changes by the caller show through the getter.
   */
  private Map<Integer, String> mCustomDimensions;

  public GAEventWithCustom(String category, String action, String value, Map<Integer, String> customDimensions) {
    super(category, action, value);
    mCustomDimensions = customDimensions;
  }

  public GAEventWithCustom(String category, String action, String label, long value, Map<Integer, String> customDimensions) {
    super(category, action, label, value);
    mCustomDimensions = customDimensions;
  }

  public Map<Integer, String> getCustomDimensions() {
    return mCustomDimensions;
  }

}
