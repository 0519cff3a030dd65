/*
 * Drives the alert category screen through Robolectric for two buckets. For "world", whose list
 * holds one item, following from the menu turns the stored preference on, and the snackbar's undo
 * action turns it off again. For "lgbt", which has no items, the empty-state subscribe and
 * unsubscribe buttons replace each other while flipping the same preference. Each test loads the
 * bucket list in setUp and then opens the screen with the chosen bucket passed as the "KEY_BUCKET"
 * extra.
 */
package com.velvera.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.velvera.news.AlertsTesting;
import com.velvera.news.R;
import com.velvera.news.data.controller.SaltNPepaClient;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.data.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertCategoryActivityTest {

    private Context context;

    /**
     * Runs before each test so that open can look its bucket up through getBucketById.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AlertsTesting.useLocalEnvironment(context);
        // Loads the bucket list on the shared client. Both callbacks are empty because the tests
        // read the result back through getBucketById in open, not from the listener.
        SaltNPepaClient.getInstance(context).getBuckets(true, new SaltNPepaClient.BucketListener() {
            @Override
            public void onBucketLoadSuccess(List<Bucket> loaded) {
            }

            @Override
            public void onBucketLoadFailed(String errorMessage) {
            }
        });
    }

    /**
     * Builds the screen for one bucket id by running create, start, resume and visible through
     * setup, with the bucket from the list loaded in setUp as the intent extra.
     */
    private AlertCategoryActivity open(String bucketId) {
        Bucket bucket = SaltNPepaClient.getInstance(context).getBucketById(bucketId);
        Intent intent = new Intent(context, AlertCategoryActivity.class).putExtra("KEY_BUCKET", bucket);
        return Robolectric.buildActivity(AlertCategoryActivity.class, intent).setup().get();
    }

    @Test
    public void followFromTheMenuWithUndo() {
        AlertCategoryActivity activity = open("world");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        // Following writes the preference at once, so the assertion can follow straight after the
        // click.
        shadowOf(activity).clickMenuItem(R.id.alert_category_menu_follow);
        assertTrue(Prefs.isAlertCategoryEnabled(context, "world"));

        // Lets posted main-looper work run so the snackbar's action view exists before it is
        // looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.snackbar_action).performClick();
        assertFalse(Prefs.isAlertCategoryEnabled(context, "world"));
    }

    @Test
    public void emptyCategoryOffersSubscribeThenUnsubscribe() {
        // An empty bucket shows the empty-state layout in place of the list, so the RecyclerView
        // is absent.
        AlertCategoryActivity activity = open("lgbt");
        assertNull(activity.findViewById(R.id.recyclerView));

        activity.findViewById(R.id.empty_alert_category_subscribe).performClick();
        assertTrue(Prefs.isAlertCategoryEnabled(context, "lgbt"));
        assertNull(activity.findViewById(R.id.empty_alert_category_subscribe));

        // After a subscribe, the subscribe button is replaced by the stay-tuned view, whose
        // unsubscribe button brings the subscribe button back.
        activity.findViewById(R.id.empty_alert_category_stay_tuned_unsubscribe).performClick();
        assertFalse(Prefs.isAlertCategoryEnabled(context, "lgbt"));
        assertNotNull(activity.findViewById(R.id.empty_alert_category_subscribe));
    }
}
