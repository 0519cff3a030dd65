/*
 * Hosts the notification settings screen. It is a preference fragment built from an XML resource,
 * plus one checkbox for each non-archived alert category, loaded asynchronously. The fragment
 * listens for shared preference changes and passes them on. The push and do-not-disturb toggles
 * and the quiet-time interval go to the Urban Airship push manager, category toggles add or remove
 * push tags, and toggles are tracked as analytics events. The activity swaps in a fresh fragment
 * on every resume and whenever do-not-disturb changes, so the screen is rebuilt from the stored
 * values.
 */
package com.velvera.news.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.base.BaseRevealActivity;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.controller.SaltNPepaClient;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.ui.preference.BucketCheckboxPreference;
import com.velvera.news.ui.preference.TimeIntervalPreference;
import com.velvera.news.util.PushUtils;
import com.velvera.toolkit.util.LogUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.urbanairship.UAirship;

import java.util.Date;
import java.util.List;

public class AlertSettingsActivity extends BaseRevealActivity {

    private static final String TAG = LogUtil.makeLogTag(AlertSettingsActivity.class);

    /**
     * Starts the screen with the reveal transition that the base class ties to the given floating
     * action button.
     */
    public static void startIntent(Activity activity, FloatingActionButton fab) {
        startIntent(activity, AlertSettingsActivity.class, fab);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_settings);

        makeTransitions();

        setupToolbar();
        // The fragment is added only on a first creation, since a restored instance gets its
        // fragment back from the fragment manager. onResume replaces it in either case.
        if (bundle == null) {
            replaceFrag();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replacing the fragment on each resume makes it reread the stored preferences and the
        // bucket list, so values changed elsewhere show up when the user comes back.
        replaceFrag();
    }

    private void setupToolbar() {
        Toolbar toolbar = UIUtil.findView(AlertSettingsActivity.this, R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.notifications));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Up ends the activity through its return transition and then sets the slide
                // animation pair for the exit.
                supportFinishAfterTransition();
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Public so the fragment can rebuild itself. commitAllowingStateLoss lets this run from
     * onResume or a preference callback even after state has been saved, but the transaction is
     * not kept if that state is later restored.
     */
    public void replaceFrag() {
        getFragmentManager().beginTransaction()
                .replace(R.id.container, new AlertSettingsFragment())
                .commitAllowingStateLoss();
    }

    /**
     * The fragment registers as a preference listener in onCreate and unregisters in onDestroy.
     * When replaceFrag swaps fragments, the old one stops listening and the new one takes over.
     */
    public static class AlertSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.notification_preferences);

            Prefs.registerOnSharedPreferenceChangeListener(getActivity(), this);


            // These run after addPreferencesFromResource because each one looks up preferences
            // that the XML defines.
            hideConditionalPrefs();
            addBuckets();
            initToggles();
        }

        /**
         * Sets the push switch from Prefs.getPushNotificationsEnabled rather than leaving it to
         * the preference's own stored value.
         */
        private void initToggles() {
            boolean pushEnabled = Prefs.getPushNotificationsEnabled(getActivity());
            SwitchPreference pushPref =
                    (SwitchPreference) findPreference("pref_pn");
            pushPref.setChecked(pushEnabled);
        }

        /**
         * The do-not-disturb switch is always removed from the screen. The interval row is removed
         * as well unless that switch's stored value is checked, so the row appears only while
         * quiet time is on.
         */
        private void hideConditionalPrefs() {
            Preference timePref = findPreference("pref_dnd_interval");
            SwitchPreference dndPref = (SwitchPreference) findPreference("pref_dnd");
            getPreferenceScreen().removePreference(dndPref);
            if (!dndPref.isChecked()) {
                getPreferenceScreen().removePreference(timePref);
            }
        }

        /**
         * Category checkboxes are added when the buckets load, with archived ones skipped. Results
         * that arrive after this fragment has been detached, for example after replaceFrag swapped
         * it out, are dropped by buildBucketPref.
         */
        private void addBuckets() {
            final PreferenceCategory category = (PreferenceCategory) findPreference("pref_cats");

            SaltNPepaClient.getInstance(getActivity()).getBuckets(false, new SaltNPepaClient.BucketListener() {
                @Override
                public void onBucketLoadSuccess(List<Bucket> buckets) {
                    for (Bucket bucket : buckets) {
                        if (bucket.isArchived()) {
                            // Don't build settings options for archived categories
                            continue;
                        }
                        Preference preference = buildBucketPref(bucket);
                        if(preference != null) {
                            category.addPreference(preference);
                        }
                    }
                }

                @Override
                public void onBucketLoadFailed(String error) {
                    LogUtil.d(TAG, ">>Bucket load failed: " + error);
                }
            });
        }

        /**
         * A detached fragment has no activity to build a preference with, so this returns null and
         * the caller skips it.
         */
        private Preference buildBucketPref(Bucket bucket) {
            if (isAdded()) {
                return new BucketCheckboxPreference(getActivity(), bucket);
            } else {
                return null;
            }
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
        ) {
            // Removes the padding and dividers from the framework's preference list. The null
            // check covers a super call that returns no view.
            View view = super.onCreateView(inflater, container, savedInstanceState);
            if(view != null) {
                ListView lv = view.findViewById(android.R.id.list);
                lv.setPadding(0, 0, 0, 0);
                lv.setDivider(null);
            }
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Matches the registration in onCreate, so a replaced fragment no longer reacts to
            // preference changes.
            Prefs.unregisterOnSharedPreferenceChangeListener(
                    getActivity(), this
            );
        }

        /**
         * Handles changes by key. The last branch compares the key with the client's bucket ids,
         * so any key equal to a bucket id is treated as a category subscription.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // A new fragment reruns hideConditionalPrefs, so the interval row appears or
            // disappears with the new do-not-disturb value. The tracking and the quiet-time update
            // still run on this fragment.
            if(key.equals("pref_dnd")) {
                ((AlertSettingsActivity) getActivity()).replaceFrag();

                boolean enabled = prefs.getBoolean("pref_dnd", false);
                NewsTracker
                        .getInstance()
                        .trackEvent(
                                getString(R.string.ga_category_alert_settings),
                                getString(enabled ? R.string.ga_action_tap_enable_dnd : R.string.ga_action_tap_disable_dnd),
                                null
                        );

                // Turns quiet time on or off in the push manager to match the stored switch.
                UAirship.shared().getPushManager().setQuietTimeEnabled(enabled);
            } else if(key.equals("pref_pn")) {
                boolean enabled = prefs.getBoolean("pref_pn", false);
                NewsTracker
                        .getInstance()
                        .trackEvent(
                                getString(R.string.ga_category_alert_settings),
                                getString(enabled ? R.string.ga_action_tap_enable_push : R.string.ga_action_tap_disable_push),
                                null
                        );

                // Turns push on or off in the push manager to match the stored switch.
                UAirship.shared().getPushManager().setPushEnabled(enabled);
            } else if(key.equals("pref_dnd_interval")) {
                // The interval row may have been removed by hideConditionalPrefs. In that case
                // findPreference returns null and the push manager is not updated here.
                TimeIntervalPreference pref = (TimeIntervalPreference) findPreference("pref_dnd_interval");
                if(pref != null) {
                    Date start = pref.getStartDate();
                    Date end = pref.getEndDate();

                    UAirship.shared().getPushManager().setQuietTimeInterval(start, end);
                }
            } else if (SaltNPepaClient.getInstance(getActivity()).getBucketIds().contains(key)) {
                // A missing key reads as false. The bucket id itself is the push tag: toggling
                // category "x" on calls addTag("x"), and toggling it off calls removeTag("x").
                Boolean subscribed = prefs.getBoolean(key, false);
                if(subscribed) {
                    PushUtils.addTag(key, getActivity());
                } else {
                    PushUtils.removeTag(key, getActivity());
                }

                NewsTracker
                        .getInstance()
                        .trackEvent(
                                getString(R.string.ga_category_alert_settings),
                                getString(subscribed ? R.string.ga_action_tap_subscribe : R.string.ga_action_tap_unsubscribe),
                                key
                        );
            }
        }
    }
}
