package com.velvera.androidabframework.data;

/**
 * Data class to store response results from ABeagle such as selectedVariantName in experiment context
 */
public class ABeagleData {
  // for ABeagle experiments
  public String experimentName;
  public Integer experimentId;
  public String selectedVariantName;
  public Integer selectedVariantId;
  public String payload;
  public Integer version;

  // for ABeagle global campaigns
  public String message;

  /**
   * Boxed Boolean, so this may be null; unboxing it to boolean would then throw.
   */
  public Boolean resolved;

  public String error;
}
