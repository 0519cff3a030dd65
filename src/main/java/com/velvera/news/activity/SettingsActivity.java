/*
 * Shows the settings screen: the activity slides in, sets a toolbar with an up arrow and hosts a
 * preference fragment, and both up and back finish it with the same slide pair. The fragment
 * builds its list from an XML resource. It opens a feedback email and three web pages from their
 * entries, and shows the version in the feedback summary. A tracking switch is kept in step with
 * the Quantcast measurement client's opt-out state.
 */
package com.velvera.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.base.BaseActivity;
import com.velvera.news.util.EZ;
import com.velvera.toolkit.util.DeviceUtil;
import com.quantcast.measurement.service.QuantcastClient;

public class SettingsActivity extends BaseActivity {
    private static final String PRIVACY_POLICY_URL = "http://www.velvera.com/about/privacy";
    private static final String USER_AGREEMENT_URL = "http://www.velvera.com/about/useragreement";
    private static final String QUANTCAST_PRIVACY_POLICY_URL = "http://www.quantcast.com/privacy";

    public static void startIntent(Activity activity) {
        Intent settingsActivityIntent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(settingsActivityIntent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Applied to the opening of this screen; startMainIntent applies the same pair again when
        // leaving.
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);

        setupToolbar();

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new SettingsFragment()).commit();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = UIUtil.findView(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the title and up arrow are set only when an
        // action bar exists.
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.settings));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning true marks the up tap as handled here.
                startMainIntent();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startMainIntent() {
        supportFinishAfterTransition();
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startMainIntent();
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.preferences);

            // Each key comes from a string resource and must match a key in the preferences XML.
            // findPreference returns null for an unknown key, and the call on the next line would
            // then throw.
            Preference sendFeedback = findPreference(getString(R.string.PREFERENCE_KEY_EMAIL_FEEDBACK));
            sendFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    EZ.sendFeedbackEmail(getActivity());
                    // Returning false leaves the click unhandled, so the preference's default
                    // click behaviour still runs; the same holds for the click listeners below.
                    return false;
                }
            });

            // Formats the version string resource with the installed version name.
            sendFeedback.setSummary(getString(R.string.version, DeviceUtil.getVersionName(getActivity())));

            Preference privacyPolicyPreference = findPreference(getString(R.string.PREFERENCE_PRIVACY_POLICY));
            privacyPolicyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    WebActivity.startIntent(getActivity(), PRIVACY_POLICY_URL);
                    return false;
                }
            });


            Preference userAgreementPreference = findPreference(getString(R.string.PREFERENCE_USER_AGREEMENT));
            userAgreementPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    WebActivity.startIntent(getActivity(), USER_AGREEMENT_URL);
                    return false;
                }
            });

            Preference quantcastPrivacyPref = findPreference(getString(R.string.PREFERENCE_QUANTCAST_PRIVACY_POLICY));
            quantcastPrivacyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    WebActivity.startIntent(getActivity(), QUANTCAST_PRIVACY_POLICY_URL);
                    return false;
                }
            });

            SwitchPreference quantcastPreference = (SwitchPreference) findPreference(getString(R.string
                    .PREFERENCE_QUANTCAST_TRACKING));
            // The switch shows tracking as on when the client is not opted out, so opt-out is
            // always the inverse of checked.
            quantcastPreference.setChecked(!QuantcastClient.isOptedOut(getActivity()));
            quantcastPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SwitchPreference pref = (SwitchPreference) preference;
                    // By the time a click listener runs, the switch has already toggled, so
                    // opt-out is set from its new checked state.
                    QuantcastClient.setOptOut(getActivity(), !pref.isChecked());
                    return false;
                }
            });
            quantcastPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // newValue is the switch's new checked state. For example, turning it on gives
                    // optOut false, and setOptOut is called only if that differs from the current
                    // setting. Returning true lets the preference keep the new value.
                    Boolean optOut = !((Boolean) newValue);

                    if (!optOut.equals(QuantcastClient.isOptedOut(getActivity()))) {
                        QuantcastClient.setOptOut(getActivity(), optOut);
                    }

                    return true;
                }
            });
        }
    }
}
