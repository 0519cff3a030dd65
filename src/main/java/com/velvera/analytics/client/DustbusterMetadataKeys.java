/*
 * Holds the string names used as metadata keys and as event identifiers, grouped by the comments
 * below. The groups cover view, click, scroll-depth, monitoring, experiment, ad, subscribe, push,
 * share, action-event and social-interaction parameters. As in DustBusterMetaDataValues, every
 * entry is a public static final String with a literal value. The compiler therefore copies each
 * one into the classes that read it, and a renamed key reaches them only when they are rebuilt.
 * Constant names and their strings do not always match, so searching logged data must use the
 * string, not the field name.
 */
package com.velvera.analytics.client;

public class DustbusterMetadataKeys {

    public static final String BUCKET = "bucket";
    public static final String UI_ITEM_LOCATION = "ui_item_location";
    public static final String NOTIFICATION_STATUS = "notification_status";
    public static final String NOTIFICATION_STATUS_CHANGE = "notification_status_change";
    public static final String NEW_STATUS = "new_status";
    public static final String POST_CATEGORY = "post_category";
    /**
     * There are three distinct URL keys: "link_url", "url" and PAGE_URL's "page_url". Picking the
     * wrong constant silently yields a different key rather than an error.
     */
    public static final String LINK_URL = "link_url";
    public static final String URL = "url";
    public static final String CONTENT_TYPE = "content_type";
    public static final String AUTHOR_ID = "author_id";
    public static final String SESSION = "session";
    public static final String RESULT_ID = "result_id";
    public static final String QUIZ_ID = "quiz_id";
    public static final String VARIANT_ID = "variant_id";
    public static final String SHARE_BUTTON_LOCATION = "share_button_location";
    public static final String ANSWER_ID = "answer_id";
    public static final String ANSWER_TEXT = "answer_text";
    public static final String UNIT_CLIENT_ID = "unit_client_id";
    public static final String UA_CHANNEL_ID = "ua_channel_id";
    public static final String PREVIOUS_SCREEN = "previous_screen";
    public static final String COUNTRY = "country";
    public static final String CLIENT_ID = "client_id";
    public static final String FROM_CLIENT_ID = "from_client_id";
    public static final String PAGE_URL = "page_url";
    public static final String SHARE_TAP_OUTCOME = "share_tap_outcome";
    public static final String SHARE_ACTIVITY_SOURCE = "share_activity_source";
    public static final String VARIANT_NAME = "variant_name";
    /**
     * UNIT_IMPRESSION and UNIT are separate keys, "unit_impression" and "unit". Both differ from
     * UNIT_TAP further down, which sits among the action event IDs.
     */
    public static final String UNIT_IMPRESSION = "unit_impression";
    public static final String UNIT = "unit";
    public static final String ANSWER_RESULT = "answer_result";
    public static final String PACKAGE_SIZE = "package_size";
    public static final String PACKAGE_NAME = "package_name";
    /**
     * This entry sits among parameter keys but holds an event name, "ui_tap", as its EVENT_ prefix
     * shows.
     */
    public static final String EVENT_UI_TAP = "ui_tap";
    public static final String QUIZ_ANSWER = "quiz_answer";
    public static final String QUESTION_ID = "question_id";
    public static final String PACKAGE_ID = "package_id";
    public static final String UNSUPPORTED_MODULES = "unsupported_modules";
    public static final String WIDGET_UNIT_CLICK = "widget_unit_click";
    public static final String WIDGET_INSTALL = "widget_install";
    public static final String WIDGET_UNINSTALL = "widget_uninstall";
    public static final String WIDGET_NAME = "widget_name";
    public static final String EXPERIMENT_REQUEST = "experiment_request";
    public static final String EXPERIMENT_VERSION = "experiment_version";
    public static final String EXPERIMENT_ID = "experiment_id";

    public static final String APP_EDITION = "app_edition";
    public static final String POSITION = "position";

    // View Event Parameters
    public static final String SCREEN = "screen";

    public static final String VIEW_STATE = "view_state";
    public static final String SCREEN_TYPE = "screen_type";
    public static final String BUZZ_ID = "buzz_id";
    public static final String CUSTOM_AD_CONTENT_ID = "custom_ad_content_id";
    public static final String CUSTOM_AD_CONTENT_TYPE = "custom_ad_content_type";

    public static final String ITEM = "item";
    public static final String AUTHOR = "author";
    public static final String CONTENT_ID = "content_id";


    // Click Event Parameters
    public static final String UI_ITEM = "ui_item";
    public static final String UI_ITEM_ID = "ui_item_id";
    public static final String DESTINATION = "destination";
    public static final String PAGE_TYPE = "page_type";



    public static final String LOGIN_STATUS = "login_status";

    // Scroll Depth Event Parameters
    public static final String SCROLL_DEPTH = "scroll_depth";

    // Monitoring Event Parameters
    public static final String SERVICE_NAME = "service_name";
    public static final String MESSAGE = "message";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String INSTRUMENTATION = "instrumentation";

    // Experiment Event Parameters
    public static final String EXPERIMENT_NAME = "experiment_name";
    public static final String VARIATION_ID = "variation_id";
    public static final String EXPERIMENT_STATUS = "experiment_status";

    // Ad Event Parameters
    public static final String TREATMENTS = "treatments";
    public static final String SUB_POSITION = "sub_position";
    public static final String SUB_BUZZ_ID = "sub_buzz_id";
    /**
     * The key string is the short "pos", while the separate POSITION constant above already holds
     * "position".
     */
    public static final String AD_POS = "pos";
    public static final String AD_TARGET = "target";
    public static final String AD_VALUE = "value";
    public static final String AD_CATEGORY = "category";
    public static final String AD_TAGS = "tags";
    /**
     * The key string is "dfp_platform", distinct from the plain "platform" held by PLATFORM
     * further down.
     */
    public static final String AD_PLATFORM = "dfp_platform";
    public static final String BOOKMARK_STATE = "bookmark_state";
    public static final String SUB_UNIT = "sub_unit";


    public static final String DATA_SOURCE = "data_source";
    /**
     * The key string itself names milliseconds as the unit of this value.
     */
    public static final String RESPONSE_TIME_MS = "response_time_ms";

    // Monitoring Endpoints
    public static final String SERVICE_FAILURE_TYPE = "monitoring_network_failure";
    public static final String PARSING_FAILURE_TYPE = "monitoring_parsing_failure";



    // Disc Subscribe event parameters
    public static final String NOTIFICATION_SUBSCRIPTIONS = "subscriptions";
    public static final String PLATFORM = "platform";

    //push event parameters
    public static final String PUSH_ID = "push_id";

    // share event parameters
    public static final String SHARE_TYPE = "share_type";

    //ux trigger event parameters
    public static final String INTERACTION = "type_of_interaction";

    //action event IDs
    public static final String SCREENVIEW = "screenview";
    public static final String BOOKMARK = "bookmark";
    public static final String NOTIFICATION = "notification";
    public static final String NOTIFICATION_SESSION = "notification_session";
    public static final String SHARE = "share";
    public static final String OPEN_URL = "open_url";
    public static final String USER_EDGE = "user_edge";

    public static final String LINK_TAP = "link_tap";
    public static final String QUIZ_COMPLETE = "quiz_complete";
    public static final String QUIZ_GIVE_UP = "quiz_give_up";

    public static final String UNIT_TAP = "unit_tap";
    public static final String NOTIFICATION_INTERACTION = "notification_interaction";

    //social interaction event ID
    public static final String REACT = "react";
    public static final String COMMENT = "comment";

    //social interaction parameters
    public static final String REACTION_TYPE = "reaction_type";
    public static final String COMMENT_TYPE = "comment_type";
}
