/*
 * Checks the notification factory installed on the Urban Airship push manager. A push carrying
 * alert text and a url must produce a notification whose tap opens the splash activity with that
 * URL, and whose first action shares the alert text.
 */
package com.velvera.news.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.velvera.news.activity.SplashActivity;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsNotificationFactoryTest {

    @Test
    public void pushWithUrlOpensItsDeepLinkAndOffersShare() {
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, "Senate passes the budget");
        push.putString("url", "https://www.velvera.com/news/article/senate-passes-budget");
        // The factory the app hands to the push service when it starts.
        Notification notification = UAirship.shared().getPushManager().getNotificationFactory()
                .createNotification(new PushMessage(push), 7);

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://www.velvera.com/news/article/senate-passes-budget", open.getStringExtra(SplashActivity.KEY_URL));

        assertEquals("Share", notification.actions[0].title.toString());
        // The share action's pending intent wraps an ACTION_SEND inside a chooser, so the inner
        // intent is read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Senate passes the budget"));
    }
}
