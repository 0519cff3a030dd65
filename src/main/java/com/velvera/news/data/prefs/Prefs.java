package com.velvera.news.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvera.news.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contains all the app's preferences used across
 * settings, onboarding, alerts, etc.
 */
public class Prefs {

    /**
     * Debug preferences
     */
    public static final String KEY_SERVER = "pref_server";
    /**
     * KEY_SERVER holds the environment number as text. Environments parses it with
     * Integer.parseInt.
     */
    public static final String KEY_RESET_RATE_DIALOG = "pref_show_rate_dialog";
    public static final String KEY_ONBOARD_AB_TEST_OPTION = "pref_onboard_ab_test";

    /**
     * Main preferences
     */
    public static final String KEY_ALERTS_HEADER = "pref_alerts";
    public static final String KEY_CATEGORY_HEADER = "pref_cats";
    public static final String KEY_ENABLE_PUSH_NOTIFICATIONS = "pref_pn";
    public static final String KEY_DO_NOT_DISTURB = "pref_dnd";
    public static final String KEY_DO_NOT_DISTURB_INTERVAL = "pref_dnd_interval";

    /**
     * Invisible preferences
     */
    public static final String KEY_LAST_CACHE_TIME = "KEY_LAST_CACHE_TIME";
    public static final String KEY_ONBOARDING_COMPLETE = "KEY_ONBOARDING_COMPLETE";
    private static final String KEY_LAST_NOTIFICATION_MESSAGE = "KEY_LAST_NOTIFICATION_MESSAGE";
    private static final String KEY_VISITED_ALERTS = "KEY_VISITED_ALERTS";
    public static final String KEY_NOTIFICATION_ONBOARDING_COMPLETE = "KEY_NOTIFICATION_ONBOARDING_COMPLETE";
    public static final String KEY_REMAINING_ARTICLES = "KEY_REMAINING_ARTICLES";
    public static final String KEY_RATE_DIALOG_SHOWN = "KEY_RATE_DIALOG_SHOWN";
    /**
     * Starting value when nothing is stored. Decrementing runs 3, 2, 1, 0, -1 and then stops.
     */
    public static final int DEFAULT_REMAINING_ARTICLES = 3;

    /**
     * Upper bound on the number of stored visited alert ids.
     */
    private static final int MAX_VISITED_ALERTS = 100;

    /**
     * Every key shares the one default preferences file. Each commit below writes synchronously
     * and blocks the calling thread.
     */
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Get the last time we refreshed a primary feed list
     */
    public static long getLastCacheTime(Context context) {
        return getPrefs(context).getLong(KEY_LAST_CACHE_TIME, 0);
    }

    /**
     * Save the last time we refreshed a primary feed list
     */
    public static void saveLastCacheTime(Context context, long lastCacheTime) {
        getPrefs(context).edit().putLong(KEY_LAST_CACHE_TIME, lastCacheTime)
                .commit();
    }

    /**
     * If the app is onboarded or not
     */
    public static boolean isOnBoardingComplete(Context context) {
        return getPrefs(context).getBoolean(KEY_ONBOARDING_COMPLETE, false);
    }

    /**
     * Set if the user finished onboarding the app
     */
    public static void setOnBoardingComplete(Context context, boolean complete) {
        getPrefs(context).edit().putBoolean(KEY_ONBOARDING_COMPLETE, complete)
                .commit();
    }

    /**
     * If push notification onboarding was completed by the user
     */
    public static boolean isPushNotificationOnboardingComplete(Context context) {
        return getPrefs(context).getBoolean(KEY_NOTIFICATION_ONBOARDING_COMPLETE, false);
    }

    /**
     * Set if the user finished onboarding push notifications
     */
    public static void setPushNotificationOnboardingComplete(Context context, boolean complete) {
        getPrefs(context).edit().putBoolean(KEY_NOTIFICATION_ONBOARDING_COMPLETE, complete)
                .commit();
    }

    /**
     * If the user has opted-in to receive push notifications
     */
    public static boolean getPushNotificationsEnabled(Context context) {
        // Reads as enabled when the user never set the preference.
        return getPrefs(context).getBoolean(KEY_ENABLE_PUSH_NOTIFICATIONS, true);
    }

    /**
     * The overridden server environment, or null if none is set
     */
    public static String getServerPref(Context context) {
        return getPrefs(context).getString(KEY_SERVER, null);
    }

    /**
     * Set if the the alert category is enabled
     *
     * @param id, the alert category's id
     * @param enabled, if the alert category is to be on or off
     */
    public static void setAlertCategoryEnabled (Context context, String id, boolean enabled) {
        // The raw id is used as the key in the shared file. An id equal to one of the KEY_
        // constants would overwrite that preference.
        getPrefs(context).edit().putBoolean(id, enabled).commit();
    }

    /**
     * If the category is enabled to receive push notifications
     *
     * @param id, the alert category's id
     */
    public static boolean isAlertCategoryEnabled(Context context, String id) {
        // Categories with no stored value read as disabled.
        return getPrefs(context).getBoolean(id, false);
    }

    /**
     * Register a listener for on preferences changed listener
     */
    public static void registerOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Unregister a listener for on preferences changed listener
     */
    public static void unregisterOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Sets the amount of articles remaining before showing the rate dialog.
     *
     * @param articles int indicating how many articles until the rate dialog will be shown
     */
    public static void setRemainingArticlesBeforeRate(Context context, int articles) {
        getPrefs(context).edit().putInt(KEY_REMAINING_ARTICLES,articles).commit();
    }

    /**
     * Decrements the amount of articles remaining before showing the rate dialog,
     * stopping at -1.
     */
    public static void decrementRemainingArticlesBeforeRate(Context context) {
        int articles = getRemainingArticlesBeforeRate(context);
        // Values at -1 or below are left as they are, so the counter never goes under -1.
        if(articles>-1) {
            getPrefs(context).edit().putInt(KEY_REMAINING_ARTICLES, --articles).commit();
        }
    }

    /**
     * Gets the amount of articles remaining before showing the rate dialog.
     *
     * @return int indicating how many articles until the rate dialog will be shown
     */
    public static int getRemainingArticlesBeforeRate(Context context) {

        return getPrefs(context).getInt(KEY_REMAINING_ARTICLES, DEFAULT_REMAINING_ARTICLES);
    }


    public static void addVisitedAlertId(Context context, String id) {
        // Copied into a new list, because the set returned by getStringSet must not be modified.
        List<String> visitedAlertIds = new ArrayList<>(getVisitedAlertIds(context));
        visitedAlertIds.add(id);

        // Keeps the stored set at no more than MAX_VISITED_ALERTS entries.
        if (visitedAlertIds.size() > MAX_VISITED_ALERTS) {
            visitedAlertIds.remove(0);
        }

        // A fresh HashSet is stored, never the instance handed out by getStringSet. Duplicate ids
        // collapse here.
        getPrefs(context).edit().putStringSet(KEY_VISITED_ALERTS, new HashSet<>(visitedAlertIds)).commit();
    }

    public static void setRateDialogShown( Context context, boolean shown) {
        getPrefs(context).edit().putBoolean(KEY_RATE_DIALOG_SHOWN,shown).commit();
    }

    public static boolean getRateDialogShown( Context context ) {
        return getPrefs(context).getBoolean(KEY_RATE_DIALOG_SHOWN, false);
    }

    public static Set<String> getVisitedAlertIds(Context context) {
        // Returns an empty set when nothing is stored. Callers must copy the result before
        // changing it.
        return getPrefs(context).getStringSet(KEY_VISITED_ALERTS, new HashSet<String>());
    }

    /**
     * Retrieve a saved onboarding AB test option
     */
    public static String getOnboardAbTestOption(Context context) {
        // Falls back to the "run normally" string resource when no option has been saved.
        return getPrefs(context).getString(KEY_ONBOARD_AB_TEST_OPTION, context.getString(R.string.debug_ab_onboard_run_normally));
    }

    /**
     * Set a value for ab testing which dictates which view to show for onboarding
     *
     * @return the saved option
     */
    public static String setOnboardAbTestOption(Context context, String option) {
        getPrefs(context).edit().putString(KEY_ONBOARD_AB_TEST_OPTION, option).commit();
        // Reads back the stored value after commit. The given option is only the fallback.
        return getPrefs(context).getString(KEY_ONBOARD_AB_TEST_OPTION, option);
    }

}
