package com.velvera.toolkit.util;

import androidx.annotation.Nullable;

/**
 * Holds the A/B experiment values that are reported with affiliated (shopping) links.
 */
public class AffiliatedLinksUtils {

    @Nullable
    private static volatile String sAbExperimentValues;

    private AffiliatedLinksUtils() {
    }

    public static void setAbExperimentValues(@Nullable String abExperimentValues) {
        sAbExperimentValues = abExperimentValues;
    }
}
