/*
 * Checks the debug settings back-out path. Picking server "4" and ticking the rate-dialog reset,
 * then pressing back, starts Main with "resetApplication" set to true and clears the rate-dialog
 * flag. Re-preparing the environments then selects the local one, as Main's reset would.
 */
package com.velvera.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.velvera.news.data.prefs.Environments;
import com.velvera.news.data.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugSettingsActivityTest {

    @Test
    public void pickingTheLocalServerRestartsMainWithIt() {
        // Marked as shown first, so the false read after back press can only come from the reset
        // checkbox.
        Prefs.setRateDialogShown(RuntimeEnvironment.getApplication(), true);
        DebugSettingsActivity debug = Robolectric.buildActivity(DebugSettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) debug.getFragmentManager().findFragmentById(android.R.id.content);

        ((ListPreference) fragment.findPreference(Prefs.KEY_SERVER)).setValue("4");
        ((CheckBoxPreference) fragment.findPreference(Prefs.KEY_RESET_RATE_DIALOG)).setChecked(true);
        // The preference changes take effect on back press, which starts Main for the restart.
        debug.onBackPressed();

        Intent restart = shadowOf(debug).getNextStartedActivity();
        assertEquals(Main.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("resetApplication", false));
        assertFalse(Prefs.getRateDialogShown(debug));

        // What Main's reset path does with the picked server:
        Environments.prepareEnvironments(debug);
        assertEquals(Environments.ENVIRONMENT_LOCAL, Environments.ENVIRONMENT);
    }
}
