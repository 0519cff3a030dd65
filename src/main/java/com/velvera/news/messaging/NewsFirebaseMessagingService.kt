/*
 * Turns incoming push data messages into system notifications that open the message's URL through
 * the splash screen. A message needs both a body and a URL, and its channel falls back to the
 * default notification category when none is sent. A notification is posted only when the user has
 * push notifications enabled and the feature flag is on.
 */
package com.velvera.news.messaging

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.velvera.news.R
import com.velvera.news.activity.SplashActivity
import com.velvera.news.data.controller.share.NewsShareable
import com.velvera.news.data.prefs.Prefs
import com.velvera.news.experiment.FirebaseCloudMessagingABTest
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

class NewsFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // A null message or a missing body ends handling silently, as does a missing url on the
        // next line.
        val messageBody = remoteMessage?.data?.get("body") ?: return
        val messageUrl = remoteMessage.data?.get("url") ?: return
        val channelId = remoteMessage.data?.get("channel_id") ?: getString(R.string.notification_category_id)

        // Both settings are read for each message, so a change takes effect with the next message
        // received.
        if (Prefs.getPushNotificationsEnabled(this) && FirebaseCloudMessagingABTest.isEnabled()) {
            sendNotification(messageBody, messageUrl, channelId)
        }
    }

    override fun onNewToken(token: String?) {
        Timber.d("Refreshed token: $token")
    }

    /**
     * Builds a notification whose tap opens the URL, carrying share text made from the body.
     */
    private fun sendNotification(messageBody: String, messageUrl: String, channelId: String) {
        val shareable = NewsShareable(getString(R.string.shared_from_buzzfeed_news), messageBody)
        val intent = SplashActivity.buildUrlIntent(applicationContext, messageUrl, shareable)
        // FLAG_ONE_SHOT lets this pending intent be sent only once; FLAG_UPDATE_CURRENT gives it
        // this message's URL.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.app_name))
                .setOnlyAlertOnce(false)
                .setSmallIcon(R.drawable.push_icon)
                .setColor(ContextCompat.getColor(applicationContext, R.color.dark_gray_1))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Every notification uses id 0, so each new message replaces the one still shown.
        val notificationId = 0
        notificationManager.notify(notificationId, notificationBuilder.build())
    }
}
