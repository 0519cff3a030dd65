/*
 * Checks the debug token preference when no messaging token can be fetched. After the main looper
 * has run, its summary is the not-available string. A click then starts no activity, so no token
 * is shared.
 */
package com.velvera.commonutils.messaging.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.velvera.commonutils.R;
import com.velvera.news.AlertsTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMTokenPreferenceTest {

    @Test
    public void withoutATokenItSaysSoAndSharesNothing() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        FCMTokenPreference preference = new FCMTokenPreference(context, null);
        // No token service is reachable here, so the fetch fails and is only logged.
        AlertsTesting.waitFor(() -> true);
        assertEquals(context.getString(R.string.common_utils_preference_debug_fcm_token_summary_not_available),
                preference.getSummary().toString());
        // With no token, the click must not launch a share or any other activity.
        preference.performClick();
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
