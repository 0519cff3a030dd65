package com.velvera.news.data.prefs;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.velvera.commonutils.VersionUtil;
import com.velvera.news.R;
import com.velvera.toolkit.util.DeviceUtil;
import com.velvera.toolkit.util.EZUtil;
import com.velvera.toolkit.util.LogUtil;

import java.io.File;

/**
 * Static holder for the selected environment and the endpoints built from it. prepareEnvironments
 * must run before the URL getters, because they parse sNewsUrl and sSNPUrl, which stay null until
 * then.
 */
public class Environments {

    /**
     * Holds the environment the app talks to and the endpoints derived from it.
     */

    public static final String DEVELOPMENT_BUILD_ENVIRONMENT = "development";
    public static final String PRODUCTION_BUILD_ENVIRONMENT = "production";

    /**
     * These numbers are the only values setEnvironment accepts. They must match the
     * R.integer.ENVIRONMENT resource and the decimal text stored under Prefs.KEY_SERVER.
     */
    public static final int ENVIRONMENT_PRODUCTION = 0;
    public static final int ENVIRONMENT_ALPHA = 1;
    public static final int ENVIRONMENT_STAGING = 2;
    public static final int ENVIRONMENT_QA01 = 3;
    public static final int ENVIRONMENT_LOCAL = 4;

    private static final String EXTERNAL_APP_DIR = "/buzzfeednews";
    private static final String CACHE_PATH = EXTERNAL_APP_DIR + "/files";
    private static final String BUCKETS_URI = "/salt-n-pepa/buckets";
    private static final String NOTIFICATIONS_URI = "/salt-n-pepa/notifications";
    private static final String WEAVER_NEWS_URI = "/v1/feeds/news";

    public static final String CLIENT_TYPE_PARAM_KEY = "client_type";
    public static final String CLIENT_TYPE_PARAM_VALUE = "android";
    public static final String MOBILE_APP_PARAM_KEY = "s";
    public static final String MOBILE_APP_PARAM_VALUE = "mobile_app";
    /**
     * Evaluates to "s=mobile_app".
     */
    public final static String BUZZFEED_MOBILE_PARAM = MOBILE_APP_PARAM_KEY + "="
            + MOBILE_APP_PARAM_VALUE;

    private final static String HTTP_SCHEME = "http://";
    private final static String HTTPS_SCHEME = "https://";

    private final static String BUZZFEED_DOMAIN_BASE = "velvera.com";

    private static final String SNP_PROD_PREFIX = "newsappcms-prod-ec.";
    private static final String WEAVER_PROD_PREFIX = "weaver-api.";

    private static final String SNP_STAGE_PREFIX = "newsappcms-prod-ec.";
    private static final String WEAVER_STAGE_PREFIX = "weaver-api-stage.";

    private static final String SNP_QA_PREFIX = "newsappcms-prod-ec.";
    private static final String WEAVER_QA_PREFIX = "weaver-api-stage.";

    private static final String SNP_ALPHA_PREFIX = "newsappcms-prod-ec.";
    private static final String WEAVER_ALPHA_PREFIX = "weaver-api-stage.";

    private static final String SNP_LOCAL_PREFIX = "local.";
    // Local uses web server that serves data from weaver
    private static final String WEAVER_LOCAL_PREFIX = WEAVER_STAGE_PREFIX;

    private final static String TAG = LogUtil.makeLogTag(Environments.class);

    public static String bfNewsUserAgent;
    private static final String bfNewsTag = "BFNews";

    // set via resources, optionally overridden by the server preference
    public static int ENVIRONMENT;
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static int CACHE_INTERVAL = 5 * 60 * 1000;
    public static String sNewsUrl;
    public static String sSNPUrl;

    /**
     * Initializes envs.
     */
    public static void prepareEnvironments(Context context) {

        // The resource value is the default. A stored server preference replaces it below.
        int environment = context.getResources().getInteger(R.integer.ENVIRONMENT);

        String serverEnvironment = null;

        // A non-numeric preference makes parseInt throw, and the resource value is kept. A numeric
        // but unknown value passes this block and fails later in setEnvironment, which is outside
        // the try.
        try {
            serverEnvironment = Prefs.getServerPref(context);
            if (serverEnvironment != null) {
                environment = Integer.parseInt(serverEnvironment);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Found invalid dev debug_preferences: environment=" + serverEnvironment);
            LogUtil.d(TAG, "Using default dev debug_preferences");
        }

        // Order matters. setEnvironmentUrls switches on ENVIRONMENT, so ENVIRONMENT must be
        // assigned first. If setEnvironment throws, the URLs are never set.
        setEnvironment(environment);
        setEnvironmentUrls();

        // Cache Dir in Cache
        context.getCacheDir();
    }

    /**
     * Pick the environment we'll use
     *
     * @param env ENVIRONMENT_XXX constant
     */
    public static void setEnvironment(int env) {

        // Any value outside the five constants throws and leaves ENVIRONMENT unchanged.
        switch (env) {
            case ENVIRONMENT_LOCAL:
            case ENVIRONMENT_PRODUCTION:
            case ENVIRONMENT_ALPHA:
            case ENVIRONMENT_STAGING:
            case ENVIRONMENT_QA01:
                ENVIRONMENT = env;
                LogUtil.d(TAG, "Environment was set to " + env);
                break;
            default:
                throw new IllegalStateException("Unknown environment");
        }
    }

    /**
     * Based on environment, updates Buzzfeed News and Salt N Pepa endpoints
     */
    private static void setEnvironmentUrls() {
        // Each URL is scheme + host prefix + BUZZFEED_DOMAIN_BASE. Only the local SNP host uses
        // plain http. The default branch leaves both URLs as they were, and setEnvironment already
        // rejects the values that would reach it.
        switch (ENVIRONMENT) {
            case ENVIRONMENT_PRODUCTION:
                sNewsUrl = HTTPS_SCHEME + WEAVER_PROD_PREFIX + BUZZFEED_DOMAIN_BASE;
                sSNPUrl = HTTPS_SCHEME + SNP_PROD_PREFIX + BUZZFEED_DOMAIN_BASE;
                break;
            case ENVIRONMENT_ALPHA:
                sNewsUrl = HTTPS_SCHEME + WEAVER_STAGE_PREFIX + BUZZFEED_DOMAIN_BASE;
                sSNPUrl = HTTPS_SCHEME + SNP_PROD_PREFIX + BUZZFEED_DOMAIN_BASE;
                break;
            case ENVIRONMENT_STAGING:
                sNewsUrl = HTTPS_SCHEME + WEAVER_STAGE_PREFIX + BUZZFEED_DOMAIN_BASE;
                sSNPUrl = HTTPS_SCHEME + SNP_PROD_PREFIX + BUZZFEED_DOMAIN_BASE;
                break;
            case ENVIRONMENT_QA01:
                sNewsUrl = HTTPS_SCHEME + WEAVER_STAGE_PREFIX + BUZZFEED_DOMAIN_BASE;
                sSNPUrl = HTTPS_SCHEME + SNP_PROD_PREFIX + BUZZFEED_DOMAIN_BASE;
                break;
            case ENVIRONMENT_LOCAL:
                sNewsUrl = HTTPS_SCHEME + WEAVER_LOCAL_PREFIX + BUZZFEED_DOMAIN_BASE;
                sSNPUrl = HTTP_SCHEME + SNP_LOCAL_PREFIX + BUZZFEED_DOMAIN_BASE;
                break;
            default:
                break;
        }

        LogUtil.d(TAG, "News URL was set to " + sNewsUrl);
        LogUtil.d(TAG, "SNP URL was set to " + sSNPUrl);
    }

    /**
     * Builds a BuzzFeed News weaver specific end point requests for primary feed.
     *
     * @return String representing the Weaver endpoint
     */
    public static String getWeaverUrl() {
        Uri uri = Uri.parse(sNewsUrl);

        Uri.Builder builder = uri.buildUpon();

        // path() replaces any path on the base URL rather than appending to it.
        builder.path(WEAVER_NEWS_URI);

        // Produces a URL of the form base + WEAVER_NEWS_URI + "?client_type=android".
        builder.appendQueryParameter(CLIENT_TYPE_PARAM_KEY, CLIENT_TYPE_PARAM_VALUE);

        return builder.build().toString();
    }

    /**
     * Builds a BuzzFeed News SNP specific end point requests for alerts.
     *
     * @return String representing the SNP alerts endpoint
     */
    public static String getAlertsUrl() {
        Uri uri = Uri.parse(sSNPUrl);

        Uri.Builder builder = uri.buildUpon();

        // Replaces the base path with NOTIFICATIONS_URI. No query parameters are added.
        builder.path(NOTIFICATIONS_URI);

        return builder.build().toString();
    }

    /**
     * Builds a BuzzFeed News SNP specific end point requests for categories.
     *
     * @return String representing the SNP categories endpoint
     */
    public static String getBucketsUrl() {
        Uri uri = Uri.parse(sSNPUrl);

        Uri.Builder builder = uri.buildUpon();

        // Replaces the base path with BUCKETS_URI. No query parameters are added.
        builder.path(BUCKETS_URI);

        return builder.build().toString();
    }

    /**
     * Returns "" for null or empty input. URLs that EZUtil does not recognise are returned
     * unchanged.
     */
    public static String appendMobileAppParam(String url) {

        if (TextUtils.isEmpty(url)) return "";

        //
        // Only appends the 's' parameter if it is a buzzfeed site
        //
        if (!EZUtil.isBuzzFeedUrl(url)) {
            return url;
        }

        Uri uri = Uri.parse(url);
        String uri_param = uri.getQueryParameter(MOBILE_APP_PARAM_KEY);
        // Returns early when s is already "mobile_app", so repeated calls do not add the parameter
        // twice.
        if ((uri_param != null) && uri_param.equals(MOBILE_APP_PARAM_VALUE)) {
            // If 's=mobile_app' exists, return
            return url;
        }
        // Build url with 's=mobile_app'
        Uri.Builder builder = new Uri.Builder();
        // The URL is rebuilt from scheme and authority. Path segments come back decoded, and
        // appendPath encodes them again.
        builder.scheme(uri.getScheme())
                .authority(uri.getAuthority());

        for (String param_path : uri.getPathSegments()) {
            builder.appendPath(param_path);
        }

        // With no query at all, the result is the path plus "?s=mobile_app".
        if (uri.getQueryParameterNames().isEmpty()) {
            builder.appendQueryParameter(MOBILE_APP_PARAM_KEY, MOBILE_APP_PARAM_VALUE);
        } else {
            for (String param_key : uri.getQueryParameterNames()) {
                // If 's' key exists but has a different value, reset it.
                if (param_key.equals(MOBILE_APP_PARAM_KEY)) {
                    // An existing s with another value is rewritten in its original position, so
                    // "?s=web&a=1" becomes "?s=mobile_app&a=1".
                    builder.appendQueryParameter(MOBILE_APP_PARAM_KEY, MOBILE_APP_PARAM_VALUE);
                } else {
                    // getQueryParameter gives only the first value of each key.
                    builder.appendQueryParameter(param_key, uri.getQueryParameter(param_key));
                }
            }
        }
        return builder.build().toString();
    }


    /**
     * Gets user agent for buzzfeed news
     *
     * @param pageViewUserAgent the base user agent the BFNews tag is appended to
     * @return the cached BuzzFeed News user agent
     */
    public static String getBFNewsUserAgent(Context context, String pageViewUserAgent) {

        // Built once and cached in a static. Later calls ignore both arguments. For example, base
        // "UA" and version code 42 give "UA BFNews/42".
        if (bfNewsUserAgent == null) {
            bfNewsUserAgent = pageViewUserAgent + " " + bfNewsTag + "/" + DeviceUtil.getVersionCode(context);
        }

        return bfNewsUserAgent;
    }

    /**
     * Returns the location where the network cache will be stored
     *
     * @return path to app cache
     */
    public static String getCacheDir(Context context) {
        String path;
        // From Marshmallow on, the cache lives under the app's internal files dir. Earlier
        // versions use the external storage root. Either way CACHE_PATH is appended, for example
        // filesDir + "/buzzfeednews/files".
        if (VersionUtil.hasMarshmallow()) {
            path = context.getFilesDir() + CACHE_PATH;
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_PATH;
        }

        // mkdirs does nothing when the directory already exists. The path is returned whether or
        // not creation succeeded.
        new File(path).mkdirs();
        return path;
    }

}
