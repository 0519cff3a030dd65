/*
 * Customizes Urban Airship push notifications built by the library's NotificationFactory, adding
 * the app's icon and color, a tap action, an optional channel and a share action. A push carrying
 * a url extra opens that URL through SplashActivity with a shareable built from the alert;
 * otherwise the tap opens Main. The share action shares the same brand text and alert title.
 */
package com.velvera.news.ui.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.velvera.news.R;
import com.velvera.news.activity.Main;
import com.velvera.news.activity.SplashActivity;
import com.velvera.news.data.controller.share.NewsShareManager;
import com.velvera.news.data.controller.share.NewsShareable;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;

public class NewsNotificationFactory extends NotificationFactory {

    public NewsNotificationFactory(Context context) {
        super(context);
    }

    @Override
    protected NotificationCompat.Builder createNotificationBuilder(PushMessage message, int notificationId, NotificationCompat.Style style) {
        NotificationCompat.Builder builder = super.createNotificationBuilder(message, notificationId, style);

        builder.setSmallIcon(R.drawable.push_icon);

        builder.setColor(getContext().getResources().getColor(R.color.dark_gray_1));

        String extraTextBrand = getContext().getString(R.string.shared_from_buzzfeed_news);
        String title = message.getAlert();
        // The current time truncated to int serves as the PendingIntent request code, so
        // notifications posted at different times get distinct pending intents instead of
        // overwriting one another.
        int uniqueInt = (int) System.currentTimeMillis();

        String sharableUrl = message.getPushBundle().getString("url");

        if (!TextUtils.isEmpty(sharableUrl)) {
            NewsShareable newsShareable = new NewsShareable(extraTextBrand, title);
            //Use the url deep link based approach
            Intent intent = SplashActivity.buildUrlIntent(getContext(), sharableUrl, newsShareable);
            // FLAG_CANCEL_CURRENT drops any matching pending intent and creates a new one that
            // carries this push's extras.
            builder.setContentIntent(PendingIntent.getActivity(getContext(), uniqueInt, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        } else {
            Intent defaultIntent = new Intent(getContext(), Main.class);
            // CLEAR_TOP brings an existing Main to the front by finishing the activities above it,
            // instead of stacking another copy.
            defaultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.setContentIntent(PendingIntent.getActivity(getContext(), uniqueInt, defaultIntent, PendingIntent.FLAG_CANCEL_CURRENT));
        }

        //For defining the channel on which a notification is to be sent
        if (message.getNotificationChannel() != null) {
            builder.setChannelId(message.getNotificationChannel());
        }

        //Share action with the brand text and the alert
        Intent shareIntent = NewsShareManager.buildShareIntent(getContext(), extraTextBrand, title, null);
        builder.addAction(R.drawable.icon_share, "Share",
                PendingIntent.getActivity(getContext(), uniqueInt, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        return builder;
    }
}
