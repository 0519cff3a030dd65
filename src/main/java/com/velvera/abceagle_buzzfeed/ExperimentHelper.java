/*
 * Builds helpers for multi-variant experiments. Each added variant name maps to a block from
 * generateVariantBlock, and build() resets the experiment's logged-once entry before constructing
 * the helper.
 */
package com.velvera.abceagle_buzzfeed;

import androidx.annotation.NonNull;

public class ExperimentHelper extends BaseHelper {

    ExperimentHelper(BaseHelper.Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseHelper.Builder {

        public Builder(@NonNull String experimentName, @NonNull String tag) {
            super(experimentName, tag);
        }

        public Builder addVariant(@NonNull String variantName) {
            if (variantName == null) {
                throw new IllegalArgumentException("variantName parameter cannot be null");
            }
            if (mTag == null) {
                throw new IllegalArgumentException("tag parameter cannot be null");
            }
            // Adding the same variant name twice replaces the earlier block, since map keys are
            // unique.
            mVariantBlockMap.put(variantName, generateVariantBlock(mExperimentName));
            return this;
        }

        public ExperimentHelper build() {
            // Resetting the entry lets the next executeBlock log the selected variant again.
            sHasExecutedMap.put(mExperimentName, false);
            return new ExperimentHelper(this);
        }
    }

}
