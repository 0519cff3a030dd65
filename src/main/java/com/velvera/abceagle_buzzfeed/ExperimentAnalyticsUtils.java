/*
 * Static helpers for experiment analytics: the label joins experiment and variant with a colon,
 * the action is the variant unchanged, and the category is a fixed string.
 */
package com.velvera.abceagle_buzzfeed;

@Deprecated
public class ExperimentAnalyticsUtils {

    public static String getAnalyticsLabel(String experimentName, String variantName) {
        return experimentName + ":" + variantName;
    }

    public static String getAnalyticsAction(String variant) {
        return variant;
    }

    private static final String ANALYTICS_CATEGORY = "ABTestRegister";

    public static String getAnalyticsCategory() {
        return ANALYTICS_CATEGORY;
    }
}
