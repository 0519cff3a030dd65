/*
 * Walks the settings screen's rows by calling their listeners directly. The feedback row shows the
 * version "1.8.0" and starts a chooser around an ACTION_SENDTO mail intent. The privacy row opens
 * WebActivity, which is then built to confirm the loaded URL. The tracking switch starts checked,
 * and flipping it off then on sets and clears the measurement opt-out.
 */
package com.velvera.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.velvera.news.R;
import com.velvera.news.ui.view.NewsWebView;
import com.quantcast.measurement.service.QuantcastClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void rowsOpenTheirPagesAndTheTrackingSwitchOptsOut() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);

        Preference feedback = fragment.findPreference(settings.getString(R.string.PREFERENCE_KEY_EMAIL_FEEDBACK));
        // The summary is the version string resource formatted with the app's version name.
        assertEquals(settings.getString(R.string.version, "1.8.0"), feedback.getSummary());
        // Calls the click listener directly rather than clicking a row view, so no list rows need
        // to be built.
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        // The mail intent is wrapped in a chooser, so the SENDTO action is read from its
        // EXTRA_INTENT.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());

        Preference privacy = fragment.findPreference(settings.getString(R.string.PREFERENCE_PRIVACY_POLICY));
        privacy.getOnPreferenceClickListener().onPreferenceClick(privacy);
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Builds the started WebActivity from the exact intent the row produced, to confirm which
        // URL its web view ends up loading.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("http://www.velvera.com/about/privacy", ((NewsWebView) web.findViewById(R.id.web_view)).getUrl());

        SwitchPreference tracking = (SwitchPreference) fragment.findPreference(settings.getString(R.string.PREFERENCE_QUANTCAST_TRACKING));
        assertTrue(tracking.isChecked());
        // Calling the change listener stores nothing on the switch itself. Only the opt-out state
        // it drives is checked, first after false and then after true.
        tracking.getOnPreferenceChangeListener().onPreferenceChange(tracking, false);
        assertTrue(QuantcastClient.isOptedOut(settings));
        tracking.getOnPreferenceChangeListener().onPreferenceChange(tracking, true);
        assertFalse(QuantcastClient.isOptedOut(settings));
    }
}
