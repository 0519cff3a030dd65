/*
 * Checks two limits in the stored preferences. The count of articles before the rate prompt falls
 * to 0 after its default number of decrements and then stops at -1. The list of visited alert ids
 * keeps at most 100 entries.
 */
package com.velvera.news.data.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void articleCountdownStopsAtMinusOne() {
        // DEFAULT_REMAINING_ARTICLES decrements from the default bring the count to exactly 0.
        for (int i = 0; i < Prefs.DEFAULT_REMAINING_ARTICLES; i++) {
            Prefs.decrementRemainingArticlesBeforeRate(context);
        }
        assertEquals(0, Prefs.getRemainingArticlesBeforeRate(context));
        // Two more decrements only reach -1, so the count does not go below it.
        Prefs.decrementRemainingArticlesBeforeRate(context);
        Prefs.decrementRemainingArticlesBeforeRate(context);
        assertEquals(-1, Prefs.getRemainingArticlesBeforeRate(context));
    }

    @Test
    public void visitedAlertsAreCappedAtAHundred() {
        // Adds 120 distinct ids, yet only 100 are kept.
        for (int i = 0; i < 120; i++) {
            Prefs.addVisitedAlertId(context, "alert-" + i);
        }
        assertEquals(100, Prefs.getVisitedAlertIds(context).size());
    }
}
