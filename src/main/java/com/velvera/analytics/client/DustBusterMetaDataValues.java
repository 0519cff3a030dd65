/*
 * Holds the fixed string values for event metadata, grouped by the comments below. The groups
 * cover screen paths, interaction, object, subunit, view-state and location types, share-bar
 * spots, login kinds, UI item names, ad bid and slot outcomes, and opt-in states. The class has no
 * methods or state beyond these constants. Each one initialized with a literal is a compile-time
 * constant, so the Java compiler copies its value into every class that reads it. A changed value
 * reaches those classes only after they are recompiled.
 */
package com.velvera.analytics.client;

public class DustBusterMetaDataValues {

    // screen names
    public static final String SCREEN_CATEGORY_LIST = "/list/";
    public static final String SCREEN_CATEGORY_POST_PAGE = "/post/";
    /**
     * This path begins with the "/list/" value of SCREEN_CATEGORY_LIST, so a startsWith test for
     * the list path also matches this show path.
     */
    public static final String SCREEN_CATEGORY_SHOW_PAGE = "/list/show/";
    /**
     * Unlike the three paths above, this one has no trailing slash. It differs from the LOGIN
     * click value "login" only by the leading slash.
     */
    public static final String SCREEN_CATEGORY_LOGIN = "/login";

    // interaction types
    public static final String CLICK = "click";
    public static final String IMPRESSION = "impression";
    public static final String INTERACTION_OPEN = "open";
    public static final String INTERACTION_DISMISS = "dismiss";

    // impression types
    public static final String ON_SCREEN = "on_screen";

    // object types
    public static final String OBJECT_TYPE_NEWS = "breaking_news";
    public static final String OBJECT_TYPE_BUZZ = "buzz";
    /**
     * This is the same string "video" as SUBUNIT_VIDEO and VIDEO_ID_PREFIX, so the bare value
     * cannot tell the three apart. The same holds for OBJECT_TYPE_BUZZ and BUZZ_ID_PREFIX, which
     * share "buzz".
     */
    public static final String OBJECT_TYPE_VIDEO = "video";
    public static final String OBJECT_TYPE_DISPLAY = "display_ad";
    public static final String OBJECT_TYPE_AWARENESS = "awareness_ad";
    public static final String OBJECT_TYPE_PROGRAMMATIC = "programmatic_ad";

    public static final String SUBUNIT_PACKAGE = "package";
    public static final String SUBUNIT_FEATURED = "featured";
    public static final String SUBUNIT_PROMO = "promo";
    public static final String SUBUNIT_AD = "ad";
    public static final String SUBUNIT_VIDEO = "video";
    public static final String SUBUNIT_QCU = "qcu";
    public static final String SUBUNIT_BREAKING = "breaking";

    public static final String VIEW_STATE_FULLY_NATIVE = "fully_native";
    public static final String VIEW_STATE_PARTIALLY_NATIVE = "partially_native";
    public static final String VIEW_STATE_FALLBACK = "fallback";

    public static final String LOCATION_FEED_MODULE = "feed_module";
    public static final String LOCATION_MEDIA_VIEWER = "media_viewer";
    public static final String LOCATION_EXPLORE = "explore";

    // share types
    public static final String SHARE_BAR_LOCATION_QUIZ_RESULT = "quiz_result";
    public static final String SHARE_BAR_LOCATION_UPPER = "top_share_bar";
    public static final String SHARE_BAR_LOCATION_BOTTOM = "bottom_share_bar";
    public static final String SHARE_BAR_LOCATION_PERSISTENT = "persistent_bar";
    public static final String SHARE_BAR_LOCATION_SUB_BUZZ = "subbuzz";

    // Login types
    public static final String NO_LOGIN = null;
    public static final String FACEBOOK_LOGIN = "facebook";
    public static final String GOOGLE_LOGIN = "google";
    public static final String BUZZFEED_LOGIN = "buzzfeed";

    // click types
    public static final String RECENTLY_VIEWED = "recently_viewed";
    public static final String PROFILE = "profile";
    public static final String SEARCH = "search";
    public static final String SETTINGS = "settings";
    /**
     * This is the same "feed" string as UNIT_FEED further down, so either constant yields an
     * identical value.
     */
    public static final String FEED = "feed";
    public static final String BPAGE = "bpage";
    public static final String BOOKMARKS = "bookmarks";
    public static final String UI_ITEM_LOG_IN_BUTTON = "buzzfeed_log_in_button";
    public static final String UI_ITEM_SIGN_UP_BUTTON = "buzzfeed_sign_up_button";
    public static final String LOGIN = "login";
    public static final String ADS = "ads";
    public static final String SHARE_SHEET = "share_sheet";
    public static final String USER_PAGE = "user_page";
    public static final String HEADER = "header";
    public static final String NAV_DRAWER = "nav_drawer";
    public static final String CUSTOM_AD_CONTENT_CLICK = "custom_ad_content_click";
    public static final String CUSTOM_AD_CONTENT_IMPRESSION = "custom_ad_content_impression";
    public static final String NATIVE_QUIZ_HEADER = "native_quiz_header";
    public static final String SEARCH_SCREEN = "search_screen";
    public static final String ADD_YOURS = "add_yours";
    public static final String UI_ITEM_SHOW_ICON = "show_icon";
    /**
     * These ID prefixes hold only the bare word, with no separator character.
     */
    public static final String UI_ITEM_ID_PREFIX_SHOW = "show";
    public static final String VIDEO_ID_PREFIX = "video";
    public static final String BUZZ_ID_PREFIX = "buzz";
    public static final String BUZZFEED_COMMENT_TYPE = "buzzfeed";

    public static final String SPONSORED_QUIZ_QUESTION = "sponsored_quiz_question";
    public static final String BOOKMARKED = "bookmarked";
    public static final String UNBOOKMARKED = "unbookmarked";
    public static final String UI_ITEM_BACK = "back";


    /**
     * The ad bid and slot values are dot-separated, unlike the underscore style of the other
     * values in this class.
     */
    public static final String TAM_BID_SUCCESS = "tam.bid.success";
    public static final String TAM_BID_FAILED = "tam.bid.failed";
    public static final String SLOT_EMPTY = "slot.empty";
    public static final String SLOT_FILL = "slot.fill";
    public static final String SLOT_BACKFILL = "slot.backfill";

    /**
     * OPT_OUT_SETTINGS_SCREEN names a screen but, unlike the screen categories at the top, it is
     * not a slash path.
     */
    public static final String OPT_IN = "opt_in";
    public static final String OPT_OUT = "opt_out";
    public static final String OPT_OUT_SETTINGS_SCREEN = "opt_out_settings_screen";

    public static final String UNIT_FEED = "feed";
    public static final String ANDROID = "android";
}
