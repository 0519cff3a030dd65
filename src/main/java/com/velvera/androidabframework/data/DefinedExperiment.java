/*
 * Describes an experiment as a name, an ordered set of variant names and a payload flag, built
 * through one of two builders that share BaseBuilder's fields. FeatureFlagBuilder seeds the single
 * variant "on", while ExperimentBuilder lets callers add variants and turn payloads on before
 * build() hands the builder's fields to the new object.
 */
package com.velvera.androidabframework.data;

import androidx.annotation.NonNull;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Values object for an experiment configuration
 */
public class DefinedExperiment {

  private static final String FEATURE_FLAG_VARIANT_NAME_ON = "on";
  private final String mExperimentName;
  private final Set<String> mVariantSet;
  private final boolean mIsPayloadEnabled;

  protected DefinedExperiment(BaseBuilder builder) {
    mExperimentName = builder.mExperimentName;
    // The builder's set is assigned by reference, so variants added to the same builder after
    // build() also appear in experiments it already built.
    mVariantSet = builder.mVariantSet;
    mIsPayloadEnabled = builder.mIsPayloadEnabled;
  }

  public boolean isPayloadEnabled() {
    return mIsPayloadEnabled;
  }

  public String getExperimentName() {
    return mExperimentName;
  }

  public Set<String> getVariantSet() {
    return mVariantSet;
  }

  public static class FeatureFlagBuilder extends BaseBuilder {

    public FeatureFlagBuilder(@NonNull String experimentName) {
      super(experimentName);
      // A feature flag therefore starts with exactly one variant, "on", and its payload flag stays
      // false because this builder has no setter for it.
      mVariantSet.add(FEATURE_FLAG_VARIANT_NAME_ON);
    }

  }

  public static class ExperimentBuilder extends BaseBuilder {

    public ExperimentBuilder(@NonNull String experimentName) {
      super(experimentName);
    }

    public ExperimentBuilder addVariant(@NonNull String variantName) {
      if (variantName == null) {
        throw new IllegalArgumentException("variantName parameter cannot be null");
      }
      mVariantSet.add(variantName);
      return this;
    }

    public ExperimentBuilder withPayloadEnabled(boolean isPayloadEnabled) {
      this.mIsPayloadEnabled = isPayloadEnabled;
      return this;
    }
  }

  public static abstract class BaseBuilder {

    String mExperimentName;
    /**
     * LinkedHashSet keeps variants in insertion order and drops duplicates, e.g. adding "a", "b",
     * "a" leaves [a, b].
     */
    Set<String> mVariantSet = new LinkedHashSet<>();
    boolean mIsPayloadEnabled = false;

    public BaseBuilder(@NonNull String experimentName) {
      if (experimentName == null) {
        throw new IllegalArgumentException("experimentName parameter cannot be null");
      }
      this.mExperimentName = experimentName;
    }

    public DefinedExperiment build() {
      return new DefinedExperiment(this);
    }
  }

}
