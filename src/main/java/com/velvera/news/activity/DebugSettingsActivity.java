/*
 * Shows a preference fragment built from debug_preferences. It listens to the app's shared
 * preferences from onCreate until onDestroy. Any change sets a flag, and back then restarts Main
 * with the resetApplication extra and finishes instead of just closing. Checking the reset-rate
 * key also clears the rate dialog's shown state and restarts its article countdown.
 */
package com.velvera.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.velvera.news.R;
import com.velvera.news.data.prefs.Prefs;

/**
 * Debug screen: picks the server environment and the other debug options. Leaving it after a
 * change restarts Main with "resetApplication", which reloads the environment.
 */
public class DebugSettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set by any preference change and never cleared; it decides whether back restarts Main.
     */
    private boolean mChanged = false;

    public static void startIntent(Activity activity) {
        activity.startActivity(new Intent(activity, DebugSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DebugPreferenceFragment()).commit();
        }
        // Paired with the unregister in onDestroy, so the listener lives exactly as long as the
        // activity.
        Prefs.registerOnSharedPreferenceChangeListener(this, this);
    }

    @Override
    protected void onDestroy() {
        Prefs.unregisterOnSharedPreferenceChangeListener(this, this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key counts, and the two writes below, made from inside this callback, are preference
        // changes too.
        mChanged = true;
        // Checking "show rate dialog" starts the rate prompt's countdown over.
        if (Prefs.KEY_RESET_RATE_DIALOG.equals(key) && sharedPreferences.getBoolean(key, false)) {
            Prefs.setRateDialogShown(this, false);
            Prefs.setRemainingArticlesBeforeRate(this, Prefs.DEFAULT_REMAINING_ARTICLES);
        }
    }

    @Override
    public void onBackPressed() {
        if (!mChanged) {
            super.onBackPressed();
            return;
        }
        Intent intent = new Intent(this, Main.class);
        // With CLEAR_TOP, an existing Main in the task is brought forward and the activities above
        // it are closed, so that Main receives the resetApplication extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("resetApplication", true);
        startActivity(intent);
        finish();
    }

    public static class DebugPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.debug_preferences);
        }
    }
}
