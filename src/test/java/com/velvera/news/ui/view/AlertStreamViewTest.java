/*
 * Drives the alerts tab of Main through openMain, which selects the local environment's alert data
 * and marks onboarding complete. The first test reads the third row, then taps the row, its
 * category link and the floating button. It checks each started activity, and the row's text
 * colour before and after the visit. The second test checks that the floating button handler keeps
 * the pager on the alerts tab and leaves both tabs with custom views.
 */
package com.velvera.news.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvera.news.AlertsTesting;
import com.velvera.news.R;
import com.velvera.news.activity.AlertCategoryActivity;
import com.velvera.news.activity.AlertSettingsActivity;
import com.velvera.news.activity.DetailActivity;
import com.velvera.news.activity.Main;
import com.velvera.news.data.prefs.Prefs;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AlertStreamViewTest {

    @Test
    public void showsAlertsWithSourceAndCategoriesAndGreysAVisitedOne() {
        Context context = RuntimeEnvironment.getApplication();
        Main main = openMain(context);
        ShadowActivity shadowMain = shadowOf(main);

        AlertStreamView stream = AlertsTesting.find(main.findViewById(R.id.pager), AlertStreamView.class);
        RecyclerView list = stream.findViewById(R.id.recyclerView);
        // The local alert data is expected to yield seven rows.
        assertEquals(7, list.getAdapter().getItemCount());

        // The third alert links to another site: its source shows by name, its bucket upper-case.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        TextView message = row.itemView.findViewById(R.id.alert_message);
        TextView categories = row.itemView.findViewById(R.id.alert_categories);
        // The message text is the alert, three spaces, the source name and a bullet. startsWith
        // leaves room for whatever follows the bullet.
        assertTrue(message.getText().toString().startsWith("Leaders from 120 countries open climate talks.   Reuters \u2022 "));
        // The category text ends with a space after the upper-cased bucket name.
        assertEquals("WORLD ", categories.getText().toString());
        // An unvisited alert uses dark_gray_1. After the click below, this same TextView must turn
        // med_gray_2, so the row is restyled in place.
        assertEquals(ContextCompat.getColor(context, R.color.dark_gray_1), message.getCurrentTextColor());

        row.itemView.performClick();
        Intent detail = shadowMain.getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row opens the alert's own external URL in DetailActivity under the KEY_URL extra.
        assertEquals("https://www.reuters.com/world/climate-talks-open", detail.getStringExtra("KEY_URL"));
        assertEquals(ContextCompat.getColor(context, R.color.med_gray_2), message.getCurrentTextColor());

        ((Spanned) categories.getText()).getSpans(0, categories.length(), ClickableSpan.class)[0].onClick(categories);
        // The first clickable span in the categories text, clicked just above, must start
        // AlertCategoryActivity.
        assertEquals(AlertCategoryActivity.class.getName(), shadowMain.getNextStartedActivity().getComponent().getClassName());
        stream.findViewById(R.id.fab).performClick();
        assertEquals(AlertSettingsActivity.class.getName(), shadowMain.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFabReloadsThePagesAndKeepsTheAlertsTab() {
        Main main = openMain(RuntimeEnvironment.getApplication());
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tab 1 is the alerts tab, and the fab click below must keep it selected.
        tabs.getTabAt(1).select();

        main.onFabClicked(AlertsTesting.find(main.findViewById(R.id.pager), AlertStreamView.class).findViewById(R.id.fab));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // Both tabs must have custom views again after the reload; getCustomView returns null for
        // a tab that has none.
        assertNotNull(tabs.getTabAt(0).getCustomView());
        assertNotNull(tabs.getTabAt(1).getCustomView());
    }

    /** Main past onboarding, with the local environment's alerts. */
    private Main openMain(Context context) {
        AlertsTesting.useLocalEnvironment(context);
        Prefs.setOnBoardingComplete(context, true);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the find calls.
        return Robolectric.buildActivity(Main.class).setup().get();
    }
}
