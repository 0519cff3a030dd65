/*
 * Declares the string names of the app's experiments and feature flags and registers all of them
 * in one DefinedExperimentMap when the class loads. Names that have variant constants go through
 * ExperimentBuilder with those variants. Names without variants go through FeatureFlagBuilder,
 * even where the constant's name says AB test or experiment. The static block feeds each
 * definition into the private static builder and stores the built map in DEFINED_EXPERIMENT_MAP as
 * its last step. Adding a name takes two edits: a constant between the constant markers and a
 * registration between the experiment markers.
 */
package com.velvera.abceagle_buzzfeed;

import com.velvera.androidabframework.data.DefinedExperiment;
import com.velvera.androidabframework.data.DefinedExperimentMap;

public class DefinedExperiments {

    /*
     * Keep Constants below this line:
     */

    /*
     * AB Test Constants:
     */

    // dummy A/B test
    public static final String DUMMY_AB_TEST_EXPERIMENT_NAME = "android_experiment_test_4_55";
    /**
     * Variant strings only mean something within their own experiment. "control" recurs in many
     * experiments below, and each copy is added only to its own ExperimentBuilder.
     */
    public static final String DUMMY_AB_TEST_VARIANT_NAME_CONTROL = "control";
    /**
     * Both test variants are added, control first, in the first registration of the static block.
     */
    public static final String DUMMY_AB_TEST_VARIANT_NAME_TURN_ON = "turn_on";

    // nonprod dummy A/B test
    public static final String DUMMY_AB_NOPROD_TEST_EXPERIMENT_NAME = "android_experiment_test_NOPROD";

    // Feature flag for Feed Ad's
    public static final String FEED_AD_HIGH_DENSITY_FEATURE_FLAG = "ADSGROUP-371-feed-ads-high-density";

    // Full width post ad
    public static final String FULL_WIDTH_POST_AD_FEATURE_FLAG = "ADSGROUP-901-full-width-post-ad-feature-flag";

    // Feature flag for multiple inline ads
    public static final String MULTIPLE_INLINE_ADS_FEATURE_FLAG = "ADSGROUP-368-multiple-inline-ads";

    // Feature flag for fast scrolling
    public static final String FAST_SCROLLING_FEATURE_FLAG = "fast_scrolling_ANDROID-6309";

    // pre roll ads A/B test for all videos
    public static final String FEED_PRE_ROLL_ADS_EXPERIMENT_NAME = "ADSGROUP-162_pre_roll_all_videos_android_v2";
    /**
     * The pre-roll variants are registered in the order control, no-ads, with-ads, which differs
     * from the order declared here.
     */
    public static final String FEED_PRE_ROLL_ADS_VARIANT_NAME_CONTROL = "control";
    /**
     * conductExperiment returns the selected variant name as a plain string, so a comparison
     * against this constant has to match it exactly.
     */
    public static final String FEED_PRE_ROLL_TAP_TO_PLAY_WITH_ADS = "tap_to_play_with_ads";
    public static final String FEED_PRE_ROLL_TAP_TO_PLAY_NO_ADS = "tap_to_play_no_ads";

    // Feature flags for Amazon's ad SDK
    public static final String EU_AMAZON_AD_FEATURE_FLAG = "tam_ads_EU_ANDROID-6380";
    /**
     * The two regional flags are separate definitions, each registered and queried under its own
     * name.
     */
    public static final String NON_EU_AMAZON_AD_FEATURE_FLAG = "tam_ads_non_EU_ANDROID-6380";

    // Feature flags for Moat analytics
    public static final String MOAT_VIDEO_ANALYTICS_AB_TEST_EXPERIMENT_NAME = "moat_video_analytics_ANDROID-5966";
    /**
     * Despite their experiment-style names, both analytics names are registered through
     * FeatureFlagBuilder with no variants.
     */
    public static final String MOAT_DISPLAY_ANALYTICS_AB_TEST_EXPERIMENT_NAME = "moat_display_analytics_ANDROID-5966";

    // programmatic holdout A/B test
    public static final String PROGRAMMATIC_ADS_HOLDOUT_EXPERIMENT_NAME ="ADSGROUP-419-programmatic-holdout";
    /**
     * The holdout registers control first and the ads-disabled variant second, matching the order
     * here.
     */
    public static final String PROGRAMMATIC_ADS_HOLDOUT_VARIANT_NAME_CONTROL = "control";
    public static final String PROGRAMMATIC_ADS_HOLDOUT_VARIANT_NAME_ADS_DISABLED = "ads_disabled";

    // Partner post restructure flag
    public static final String PARTNER_POST_RESTRUCTURE_FEATURE_FLAG = "ADSGROUP-145-f_ad_restructure";

    // Programmatic ads feature flag
    public static final String PROGRAMMATIC_ADS_FEATURE_FLAG = "ADSGROUP-869-programmatic-ads-flag";

    // Display card ads feature flag
    public static final String DISPLAY_CARD_ADS_FEATURE_FLAG = "ADSGROUP-873-display_card_ads_feature_flag";

    // Pop Quiz feature flag
    public static final String POP_QUIZ_AD_FEATURE_FLAG = "ADSGROUP-874-pop-quiz-feature-flag";

    // Video ads feature flag
    public static final String VIDEO_ADS_FEATURE_FLAG = "ADSGROUP-875-video_ads_feature_flag";

    // Awareness feature flag
    public static final String AWARENESS_AD_FEATURE_FLAG = "ADSGROUP-872-awareness-feature-flag";

    // More native quiz ads
    public static final String MORE_NATIVE_QUIZ_ADS_EXPERIMENT_NAME = "more_native_quiz_ads_ADSGROUP-456";
    /**
     * Both quiz-ad variants belong only to the experiment name declared just above.
     */
    public static final String MORE_NATIVE_QUIZ_ADS_AB_TEST_CONTROL = "control";
    public static final String MORE_NATIVE_QUIZ_ADS_AB_TEST = "more_native_quiz_ads";

    // Branch referral A/B test
    public static final String BRANCH_REFERRAL_AB_TEST_EXPERIMENT_NAME = "branch_referral_ANDROID-5769";
    /**
     * Same control/turn_on strings as the test experiment. The shared text does not link the two,
     * because each registration names its own experiment.
     */
    public static final String BRANCH_REFERRAL_VARIANT_CONTROL = "control";
    public static final String BRANCH_REFERRAL_VARIANT_TURN_ON = "turn_on";

    // Nielsen AB Test
    public static final String NIELSEN_AB_TEST_EXPERIMENT_NAME = "Nielsen_Tracking_ANDROID_4589";
    /**
     * Registered with control first, then turn_on, like the other two-variant tests.
     */
    public static final String NIELSEN_AB_TEST_VARIANT_NAME_CONTROL = "control";
    public static final String NIELSEN_AB_TEST_VARIANT_NAME_TURN_ON = "turn_on";

    // WhatsApp Sharebar AB Test
    public static final String WHATS_APP_SHAREBAR_AB_TEST_EXPERIMENT_NAME = "whatsapp_share_bar_ANDROID_5216";
    /**
     * Uses the same two variant strings as the referral test, scoped to this experiment name.
     */
    public static final String WHATS_APP_SHAREBAR_AB_TEST_VARIANT_NAME_CONTROL = "control";
    public static final String WHATS_APP_SHAREBAR_AB_TEST_VARIANT_NAME_TURN_ON = "turn_on";

    // Related Content AB Test
    public static final String RELATED_CONTENT_AB_TEST_EXPERIMENT_NAME = "related_content_ANDROID_5983";
    /**
     * The three related-content variants are registered as control, shuffled-only, then
     * recsys-and-shuffled.
     */
    public static final String RELATED_CONTENT_AB_TEST_VARIANT_NAME_CONTROL = "control";
    public static final String RELATED_CONTENT_AB_TEST_VARIANT_NAME_RECSYS_AND_SHUFFLED_TRENDING = "recsys_shuffled_trending";
    /**
     * Declared last but registered second among the three variants.
     */
    public static final String RELATED_CONTENT_AB_TEST_VARIANT_NAME_SHUFFLED_TRENDING_ONLY = "shuffled_trending";

    // VCR migration feature flag
    public static final String VCR_MIGRATION_AB_TEST_EXPERIMENT_NAME = "vcr_migration_ANDROID-6398";

    // End of life feature flag
    public static final String END_OF_LIFE_FEATURE_FLAG_NAME = "end_of_life_ANDROID-5860";

    // RecSys homefeed experiment test
    public static final String RECSYS_HOME_FEED_AB_TEST_EXPERIMENT_NAME = "recsys_homefeed_ANDROID-5790";
    /**
     * The home-feed experiment has two variants, registered control first.
     */
    public static final String RECSYS_HOME_FEED_AB_TEST_VARIANT_NAME_CONTROL = "control";
    public static final String RECSYS_HOME_FEED_AB_TEST_VARIANT_ALL_CONTENT = "all_content";

    // Feature flag for the comScore library
    public static final String DISABLE_COMSCORE_FEATURE_FLAG_NAME = "android_disable_comscore_ANDROID-5822";

    // Feature flag for enabling Chromecast
    public static final String ENABLE_CHROMECAST_FEATURE_FLAG_NAME = "enable_chromecast_ANDROID-6202";

    // Feature flag for Cognito changes
    public static final String COGNITO_FEATURE_FLAG_NAME = "cognito_ANDROID-6475";

    // Feature flag for enabling the Welredor library
    public static final String WELREDOR_FEATURE_FLAG_NAME = "enable_welredor_ANDROID-6803";

    // Feature flag for enabling the Welredor library in the EU
    public static final String ENABLE_WELREDOR_FEATURE_FLAG_EU_NAME = "enable_welredor_eu_ANDROID-6737";

    // Feature flag for fixing empty feed cells
    public static final String FIX_EMPTY_CELLS_AB_TEST_EXPERIMENT_NAME = "fix_empty_cells_ANDROID-6036";

    // Feature flag for GDPR changes
    public static final String GDPR_CORE_FEATURE_FLAG_NAME = "gdpr_core_ANDROID-6314";

    // Feature flag for shopping article links using a chooser
    public static final String SHOPPING_ARTICLE_LINKS_USE_CHOOSER_FEATURE_FLAG_NAME = "shopping_article_links_use_chooser_ANDROID-6582";

    // Dark mode a/b test
    public static final String DARK_MODE_TEST_EXPERIMENT_NAME = "dark_mode_ANDROID-6750";
    /**
     * Dark mode is registered near the end of the static block, after the profile navigation flag.
     */
    public static final String DARK_MODE_AB_TEST_CONTROL = "control";
    public static final String DARK_MODE_AB_TEST = "dark_mode";

    // Native Quiz
    public static final String NATIVE_TRIVIA_QUIZ_FEATURE_FLAG_NAME = "native_trivia_quiz_BFO-748";
    /**
     * Declared beside the trivia quiz flag but registered separately, after the remember-last-tab
     * experiment.
     */
    public static final String QUIZ_FILTERS_FEATURE_FLAG_NAME = "quiz_filters_BFO-871";

    // Remember Last Tab
    public static final String REMEMBER_LAST_TAB_AB_TEST_EXPERIMENT_NAME = "remember_bottom_nav_experiment_BFO-1063";
    /**
     * Both tab variants are registered together, control first.
     */
    public static final String REMEMBER_LAST_TAB_AB_TEST_CONTROL = "control";
    public static final String REMEMBER_LAST_TAB_AB_TEST = "remember_last_tab";

    // Remember Top Feed
    public static final String REMEMBER_QUIZ_FEED_AB_TEST_EXPERIMENT_NAME = "remember_top_feed_experiment_ANDROID-6543";
    /**
     * The constant names say quiz feed, but the strings and the registration belong to the
     * experiment declared above.
     */
    public static final String REMEMBER_QUIZ_FEED_AB_TEST_CONTROL = "control";
    public static final String REMEMBER_QUIZ_FEED_AB_TEST = "remember_top_feed";

    // Share to Instagram Stories
    public static final String INSTAGRAM_STORIES_SHARE_FEATURE_FLAG_NAME = "instagram_stories_share_BFO-1010";

    // SearchApi Switch Feature Flag
    public static final String SEARCH_API_SWITCH_FEATURE_FLAG_NAME = "search_api_switch_ANDROID-6489";

    // News Filters
    public static final String NEWS_FILTER_AB_TEST_EXPERIMENT_NAME = "news_filter_experiment_BFO-1108";
    /**
     * The news filter experiment registers control, then the filtering variant.
     */
    public static final String NEWS_FILTER_AB_TEST_CONTROL = "control";
    public static final String NEWS_FILTER_AB_TEST = "filter_news";

    // Shopping Bottom Nav
    public static final String SHOPPING_BOTTOM_NAV_AB_TEST_EXPERIMENT_NAME = "shopping_bottom_nav_ANDROID-6602";
    /**
     * The shopping navigation experiment has three variants, registered as control, replace-news,
     * then replace-video.
     */
    public static final String SHOPPING_BOTTOM_NAV_AB_TEST_CONTROL = "control";
    public static final String SHOPPING_BOTTOM_NAV_REPLACE_VIDEO = "replace_video";
    /**
     * Declared last but registered second, before the replace-video variant.
     */
    public static final String SHOPPING_BOTTOM_NAV_REPLACE_NEWS = "replace_news";

    // Feature Flag for New Profile Navigation Drawer
    public static final String PROFILE_NAVIGATION_DRAWER_FEATURE_FLAG_NAME = "profile_navigation_drawer_BFO-1209";

    /*
     * Keep Constants above this line.
     */

    /*
     * DefinedExperiment Map:
     */

    /**
     * Do not call this outside of the constants.
     */
    private static DefinedExperimentMap.Builder builder = new DefinedExperimentMap.Builder();

    /**
     * Static initializers run in textual order, so builder exists before the block below runs.
     * This field is assigned once, by that block's last statement.
     */
    public static DefinedExperimentMap DEFINED_EXPERIMENT_MAP;

    /*
     * Keep the experiments below this line:
     */

    static {
        // Each call adds one built definition to the shared builder. Code that reads
        // DEFINED_EXPERIMENT_MAP sees only what this block added before build() at its end.
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(DUMMY_AB_TEST_EXPERIMENT_NAME)
                .addVariant(DUMMY_AB_TEST_VARIANT_NAME_CONTROL)
                .addVariant(DUMMY_AB_TEST_VARIANT_NAME_TURN_ON)
                .build());
        // A flag definition carries no variant list here. FeatureFlagHelper supplies its single
        // "on" variant block when it conducts the flag.
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(DUMMY_AB_NOPROD_TEST_EXPERIMENT_NAME).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(PROGRAMMATIC_ADS_FEATURE_FLAG).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(AWARENESS_AD_FEATURE_FLAG).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(FULL_WIDTH_POST_AD_FEATURE_FLAG).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(DISPLAY_CARD_ADS_FEATURE_FLAG).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(VIDEO_ADS_FEATURE_FLAG).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(POP_QUIZ_AD_FEATURE_FLAG).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(MULTIPLE_INLINE_ADS_FEATURE_FLAG).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(FEED_AD_HIGH_DENSITY_FEATURE_FLAG).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(PARTNER_POST_RESTRUCTURE_FEATURE_FLAG).build());
        // The ad flags above are registered in a different order from their constants; each call
        // is independent of the others.
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(FAST_SCROLLING_FEATURE_FLAG).build());
        // The only registration here with three variants besides related content and shopping
        // navigation.
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(FEED_PRE_ROLL_ADS_EXPERIMENT_NAME)
                .addVariant(FEED_PRE_ROLL_ADS_VARIANT_NAME_CONTROL)
                .addVariant(FEED_PRE_ROLL_TAP_TO_PLAY_NO_ADS)
                .addVariant(FEED_PRE_ROLL_TAP_TO_PLAY_WITH_ADS)
                .build());
        // The regional pair is registered back to back, each as its own flag.
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(EU_AMAZON_AD_FEATURE_FLAG).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(NON_EU_AMAZON_AD_FEATURE_FLAG).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(MOAT_VIDEO_ANALYTICS_AB_TEST_EXPERIMENT_NAME).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(MOAT_DISPLAY_ANALYTICS_AB_TEST_EXPERIMENT_NAME).build());
        // The holdout is a two-variant experiment; an ads-disabled selection arrives as that
        // variant's name.
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(PROGRAMMATIC_ADS_HOLDOUT_EXPERIMENT_NAME)
                .addVariant(PROGRAMMATIC_ADS_HOLDOUT_VARIANT_NAME_CONTROL)
                .addVariant(PROGRAMMATIC_ADS_HOLDOUT_VARIANT_NAME_ADS_DISABLED)
                .build());
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(MORE_NATIVE_QUIZ_ADS_EXPERIMENT_NAME)
                .addVariant(MORE_NATIVE_QUIZ_ADS_AB_TEST_CONTROL)
                .addVariant(MORE_NATIVE_QUIZ_ADS_AB_TEST)
                .build());
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(BRANCH_REFERRAL_AB_TEST_EXPERIMENT_NAME)
                .addVariant(BRANCH_REFERRAL_VARIANT_CONTROL)
                .addVariant(BRANCH_REFERRAL_VARIANT_TURN_ON)
                .build());
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(NIELSEN_AB_TEST_EXPERIMENT_NAME)
                .addVariant(NIELSEN_AB_TEST_VARIANT_NAME_CONTROL)
                .addVariant(NIELSEN_AB_TEST_VARIANT_NAME_TURN_ON)
                .build());
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(WHATS_APP_SHAREBAR_AB_TEST_EXPERIMENT_NAME)
                .addVariant(WHATS_APP_SHAREBAR_AB_TEST_VARIANT_NAME_CONTROL)
                .addVariant(WHATS_APP_SHAREBAR_AB_TEST_VARIANT_NAME_TURN_ON)
                .build());
        // Three variants in this registration, ordered differently from their constants.
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(RELATED_CONTENT_AB_TEST_EXPERIMENT_NAME)
                .addVariant(RELATED_CONTENT_AB_TEST_VARIANT_NAME_CONTROL)
                .addVariant(RELATED_CONTENT_AB_TEST_VARIANT_NAME_SHUFFLED_TRENDING_ONLY)
                .addVariant(RELATED_CONTENT_AB_TEST_VARIANT_NAME_RECSYS_AND_SHUFFLED_TRENDING)
                .build());
        // Registered as a flag despite the AB test wording in the constant name.
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(VCR_MIGRATION_AB_TEST_EXPERIMENT_NAME).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(END_OF_LIFE_FEATURE_FLAG_NAME).build());
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(RECSYS_HOME_FEED_AB_TEST_EXPERIMENT_NAME)
                .addVariant(RECSYS_HOME_FEED_AB_TEST_VARIANT_NAME_CONTROL)
                .addVariant(RECSYS_HOME_FEED_AB_TEST_VARIANT_ALL_CONTENT)
                .build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(DISABLE_COMSCORE_FEATURE_FLAG_NAME).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(ENABLE_CHROMECAST_FEATURE_FLAG_NAME).build());
        // Also registered as a flag, with no variants, despite its experiment-style name.
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(FIX_EMPTY_CELLS_AB_TEST_EXPERIMENT_NAME).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(GDPR_CORE_FEATURE_FLAG_NAME).build());
        // The trivia flag is registered here; its neighbouring quiz filters flag follows later,
        // after the tab experiment.
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(NATIVE_TRIVIA_QUIZ_FEATURE_FLAG_NAME).build());
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(REMEMBER_LAST_TAB_AB_TEST_EXPERIMENT_NAME)
                .addVariant(REMEMBER_LAST_TAB_AB_TEST_CONTROL)
                .addVariant(REMEMBER_LAST_TAB_AB_TEST)
                .build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(QUIZ_FILTERS_FEATURE_FLAG_NAME).build());
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(REMEMBER_QUIZ_FEED_AB_TEST_EXPERIMENT_NAME)
                .addVariant(REMEMBER_QUIZ_FEED_AB_TEST_CONTROL)
                .addVariant(REMEMBER_QUIZ_FEED_AB_TEST)
                .build());
        // Sharing, search and link-chooser flags follow one another with no variants.
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(INSTAGRAM_STORIES_SHARE_FEATURE_FLAG_NAME).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(SEARCH_API_SWITCH_FEATURE_FLAG_NAME).build());
        // The call is split over two lines but builds a plain flag like the others.
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(SHOPPING_ARTICLE_LINKS_USE_CHOOSER_FEATURE_FLAG_NAME)
                .build());
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(NEWS_FILTER_AB_TEST_EXPERIMENT_NAME)
                .addVariant(NEWS_FILTER_AB_TEST_CONTROL)
                .addVariant(NEWS_FILTER_AB_TEST)
                .build());
        // Three variants, with replace-news added before replace-video.
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(SHOPPING_BOTTOM_NAV_AB_TEST_EXPERIMENT_NAME)
                .addVariant(SHOPPING_BOTTOM_NAV_AB_TEST_CONTROL)
                .addVariant(SHOPPING_BOTTOM_NAV_REPLACE_NEWS)
                .addVariant(SHOPPING_BOTTOM_NAV_REPLACE_VIDEO)
                .build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(PROFILE_NAVIGATION_DRAWER_FEATURE_FLAG_NAME).build());
        // Dark mode comes after the profile flag even though its constants are declared earlier.
        builder.addDefinedExperiment(new DefinedExperiment.ExperimentBuilder(DARK_MODE_TEST_EXPERIMENT_NAME)
                .addVariant(DARK_MODE_AB_TEST_CONTROL)
                .addVariant(DARK_MODE_AB_TEST)
                .build());
        // The last three registrations are flags, including the pair of library flags for general
        // and EU use.
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(COGNITO_FEATURE_FLAG_NAME).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(WELREDOR_FEATURE_FLAG_NAME).build());
        builder.addDefinedExperiment(new DefinedExperiment.FeatureFlagBuilder(ENABLE_WELREDOR_FEATURE_FLAG_EU_NAME).build());
        // Builds the final map only after every addDefinedExperiment call above has run.
        DEFINED_EXPERIMENT_MAP = builder.build();
    }

    /*
     * Keep the experiments above this line.
     */

}
