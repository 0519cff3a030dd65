// Stand-in for Urban Airship's NotificationFactory: builds the notification for a push message.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

public class NotificationFactory {

    private final Context context;

    public NotificationFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** What the push service calls for each message it shows. */
    public Notification createNotification(PushMessage message, int notificationId) {
        // An empty alert still gives a notification here, whereas Urban Airship's factory returns
        // null for it and nothing is shown.
        NotificationCompat.Style style = new NotificationCompat.BigTextStyle().bigText(message.getAlert());
        return createNotificationBuilder(message, notificationId, style).build();
    }

    protected NotificationCompat.Builder createNotificationBuilder(PushMessage message, int notificationId, NotificationCompat.Style style) {
        String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return new NotificationCompat.Builder(context, message.getNotificationChannel())
                .setContentTitle(title)
                .setContentText(message.getAlert())
                .setTicker(message.getAlert())
                .setAutoCancel(true)
                .setStyle(style);
    }
}
