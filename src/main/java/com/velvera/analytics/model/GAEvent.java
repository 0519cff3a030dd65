package com.velvera.analytics.model;

/**
 * A Google Analytics event: category, action, optional label and optional value.
 */
public class GAEvent {
  private final String mCategory;
  private final String mAction;
  private final String mLabel;
  private final Long mValue;

  public GAEvent(String category, String action, String label) {
    this(category, action, label, null);
  }

  public GAEvent(String category, String action, String label, long value) {
    this(category, action, label, Long.valueOf(value));
  }

  private GAEvent(String category, String action, String label, Long value) {
    mCategory = category;
    mAction = action;
    mLabel = label;
    mValue = value;
  }

  public String getCategory() {
    return mCategory;
  }

  public String getAction() {
    return mAction;
  }

  public String getLabel() {
    return mLabel;
  }

  /**
   * Null when the event has no value.
   */
  public Long getValue() {
    return mValue;
  }
}
