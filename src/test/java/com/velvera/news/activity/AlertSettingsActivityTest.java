/*
 * Checks that the alert settings screen passes its choices to the push manager. Turning off the
 * "pref_pn" switch disables push. Clicking the first bucket checkbox enables that category and
 * subscribes it for push. Setting the quiet-time start to 21 o'clock in the time dialog becomes
 * the push manager's quiet-time start. Do-not-disturb is stored as on before the screen is built,
 * and the test walks every row of the preference list to find and count the rows it acts on.
 */
package com.velvera.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvera.news.AlertsTesting;
import com.velvera.news.R;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.ui.preference.BucketCheckboxPreference;
import com.velvera.news.ui.preference.TimeIntervalPreference;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlertSettingsActivityTest {

    @Test
    public void switchesCheckboxesAndQuietTimeReachThePushService() {
        Context context = RuntimeEnvironment.getApplication();
        AlertsTesting.useLocalEnvironment(context);
        // Committed before the activity is built, so the screen starts with do-not-disturb already
        // on.
        Prefs.getPrefs(context).edit().putBoolean(Prefs.KEY_DO_NOT_DISTURB, true).commit();
        AlertSettingsActivity activity = Robolectric.buildActivity(AlertSettingsActivity.class).setup().get();
        // Lets posted main-looper work, such as a pending fragment transaction, run before the
        // fragment is looked up in R.id.container.
        shadowOf(Looper.getMainLooper()).idle();
        AlertSettingsActivity.AlertSettingsFragment fragment =
                (AlertSettingsActivity.AlertSettingsFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        PushManager push = UAirship.shared().getPushManager();

        ((SwitchPreference) fragment.findPreference("pref_pn")).setChecked(false);
        // The switch's change takes effect on the push manager during setChecked, so no looper
        // idle is needed before this check.
        assertFalse(push.isPushEnabled());

        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        int bucketRows = 0;
        // Walks adapter positions and builds each row with getView instead of reading the
        // ListView's children, so rows that would be off screen are reached too.
        for (int position = 0; position < rows.getCount(); position++) {
            Object item = rows.getItem(position);
            View row = rows.getView(position, null, list);
            if (item instanceof BucketCheckboxPreference) {
                // Post-increment compares the count before it grows, so only the first bucket row
                // is checked and clicked. Every bucket row is still counted.
                if (bucketRows++ == 0) {
                    // the description is coloured up to its last character
                    Spanned description = (Spanned) ((TextView) row.findViewById(android.R.id.summary)).getText();
                    // Takes the colour span that covers the first character, then requires it to
                    // end at the description's length.
                    ForegroundColorSpan colour = description.getSpans(0, 1, ForegroundColorSpan.class)[0];
                    assertEquals(description.length(), description.getSpanEnd(colour));
                    // An item click toggles the checkbox preference, which both stores the
                    // category and subscribes it for push.
                    list.performItemClick(row, position, position);
                    String bucketId = ((BucketCheckboxPreference) item).getKey();
                    assertTrue(Prefs.isAlertCategoryEnabled(context, bucketId));
                    assertTrue(AlertsTesting.subscribedForPush(context, bucketId));
                }
            } else if (item instanceof TimeIntervalPreference) {
                // Tapping the start layout opens a time dialog. Its TimePicker is found anywhere
                // under the dialog's decor view.
                row.findViewById(R.id.interval_start_layout).performClick();
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                AlertsTesting.find(dialog.getWindow().getDecorView(), TimePicker.class).setHour(21);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // The new interval reaches the push manager only after posted work runs, so the
                // looper is idled before it is read.
                shadowOf(Looper.getMainLooper()).idle();
                Calendar start = Calendar.getInstance();
                // Element 0 of the quiet-time interval is its start. Only its hour of day is
                // compared, so the date part does not matter.
                start.setTime(push.getQuietTimeInterval()[0]);
                assertEquals(21, start.get(Calendar.HOUR_OF_DAY));
            }
        }
        // One checkbox per live (not archived) bucket of the asset.
        assertEquals(9, bucketRows);
    }
}
