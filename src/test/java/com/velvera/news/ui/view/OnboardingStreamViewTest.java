/*
 * Walks the onboarding page of Main with onboarding not yet completed. Tapping the first bucket
 * row must enable its alert preference, check its box and subscribe it for push. The done button
 * must mark onboarding complete and replace the page with the alerts stream.
 */
package com.velvera.news.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvera.news.AlertsTesting;
import com.velvera.news.R;
import com.velvera.news.activity.Main;
import com.velvera.news.data.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingStreamViewTest {

    @Test
    public void subscribingSetsPreferenceAndPushTagAndDoneHandsOverToAlerts() {
        Context context = RuntimeEnvironment.getApplication();
        AlertsTesting.useLocalEnvironment(context);
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        OnboardingStreamView onboarding = AlertsTesting.find(main.findViewById(R.id.pager), OnboardingStreamView.class);
        RecyclerView list = onboarding.findViewById(R.id.recyclerView);
        // The asset lists ten buckets; nine of them are permanent.
        assertEquals(9, list.getAdapter().getItemCount());

        RecyclerView.ViewHolder breaking = list.findViewHolderForAdapterPosition(0);
        // the description is coloured up to its last character
        Spanned description = (Spanned) ((TextView) breaking.itemView.findViewById(android.R.id.summary)).getText();
        // getSpans(0, 1) picks the spans touching the first character, and [0] expects at least
        // one of them to exist.
        ForegroundColorSpan colour = description.getSpans(0, 1, ForegroundColorSpan.class)[0];
        assertEquals(description.length(), description.getSpanEnd(colour));
        // One tap on the row, not on the checkbox, must set the preference, the box and the push
        // subscription together.
        breaking.itemView.performClick();
        assertTrue(Prefs.isAlertCategoryEnabled(context, "breaking"));
        assertTrue(((CheckBox) breaking.itemView.findViewById(R.id.checkbox)).isChecked());
        assertTrue(AlertsTesting.subscribedForPush(context, "breaking"));

        onboarding.findViewById(R.id.onboarding_done).performClick();
        // Idling the main looper lets the posted page swap run before the alerts stream is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Prefs.isOnBoardingComplete(context));
        assertNotNull(AlertsTesting.find(main.findViewById(R.id.pager), AlertStreamView.class));
    }
}
