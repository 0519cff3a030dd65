/*
 * Checks the app's start-up work under Robolectric. After the manifest's application class is
 * created, the news URL is already set, and the lifecycle callbacks count open activities: 0
 * before a settings screen, 1 while it runs and 0 after it is destroyed.
 */
package com.velvera.news.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.velvera.news.activity.SettingsActivity;
import com.velvera.news.data.prefs.Environments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsApplicationTest {

    @Test
    public void startsFromTheManifestThroughToTheActivityCount() {
        NewsApplication app = (NewsApplication) RuntimeEnvironment.getApplication();
        // Set during the application's onCreate, which Robolectric runs before the test body.
        assertNotNull(Environments.sNewsUrl);

        // The callbacks registered last in onCreate count screens while they live.
        assertEquals(0, app.getNumActivitiesOpen());
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals(1, app.getNumActivitiesOpen());
        // The count drops back only at destroy, after pause and stop have run.
        settings.pause().stop().destroy();
        assertEquals(0, app.getNumActivitiesOpen());
    }
}
