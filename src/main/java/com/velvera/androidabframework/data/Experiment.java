package com.velvera.androidabframework.data;

/**
 * An experiment as the variation service resolved it for the current user.
 */
public class Experiment {

  private final Integer mId;
  private final String mName;
  private final Integer mVersion;
  private final Integer mSelectedVariantId;
  private final String mSelectedVariantName;

  public Experiment(ABeagleData data) {
    mId = data.experimentId;
    mName = data.experimentName;
    mVersion = data.version;
    mSelectedVariantId = data.selectedVariantId;
    mSelectedVariantName = data.selectedVariantName;
  }

  public Integer getId() {
    return mId;
  }

  public String getName() {
    return mName;
  }

  public Integer getVersion() {
    return mVersion;
  }

  public Integer getSelectedVariantId() {
    return mSelectedVariantId;
  }

  /**
   * Null when the user is in no variant of this experiment.
   */
  public String getSelectedVariantName() {
    return mSelectedVariantName;
  }

  public boolean hasSelectedVariant() {
    return mSelectedVariantName != null;
  }
}
