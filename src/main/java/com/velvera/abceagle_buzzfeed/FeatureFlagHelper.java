/*
 * Treats a named feature flag as an experiment with one "on" variant and reports whether the
 * manager selected any variant for it.
 */
package com.velvera.abceagle_buzzfeed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class FeatureFlagHelper extends BaseHelper {

    private static final String FEATURE_FLAG_VARIANT_NAME_ON = "on";

    FeatureFlagHelper(Builder builder) {
        super(builder);
    }

    public boolean isOn() {
        // True for any non-empty selected name, not only "on"; a missing experiment yields null
        // and so false.
        return !TextUtils.isEmpty(super.conductExperiment());
    }

    public static class Builder extends BaseHelper.Builder {

        public Builder(@NonNull String experimentName, @NonNull String tag) {
            super(experimentName, tag);
            // Each flag builder starts with the single "on" entry, so callers add no variants.
            mVariantBlockMap.put(FEATURE_FLAG_VARIANT_NAME_ON, generateVariantBlock(mExperimentName));
        }

        public FeatureFlagHelper build() {
            sHasExecutedMap.put(mExperimentName, false);
            return new FeatureFlagHelper(this);
        }
    }
}
