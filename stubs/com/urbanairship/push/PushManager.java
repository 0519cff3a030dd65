// Stand-in for Urban Airship's PushManager: keeps the push settings the app sets (enabled flags,
// tags, quiet time, notification factory) so they read back; no push service is reached.
package com.urbanairship.push;

import android.content.Context;

import com.urbanairship.push.notifications.NotificationFactory;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    private final String channelId = UUID.randomUUID().toString();
    private boolean pushEnabled;
    private boolean userNotificationsEnabled;
    private boolean quietTimeEnabled;
    private Date[] quietTimeInterval;
    private Set<String> tags = new HashSet<>();
    private Set<String> registeredTags = new HashSet<>();
    private NotificationFactory notificationFactory;

    public PushManager(Context context) {
        notificationFactory = new NotificationFactory(context);
    }

    /** A copy: changes reach the manager through setTags. */
    public synchronized Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public synchronized void setTags(Set<String> tags) {
        this.tags = new HashSet<>(tags);
    }

    /** Sends the channel's tags to the (absent) service: here they become the registered tags. */
    public synchronized void updateRegistration() {
        registeredTags = new HashSet<>(tags);
    }

    public synchronized Set<String> getRegisteredTags() {
        return new HashSet<>(registeredTags);
    }

    public synchronized void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public synchronized boolean isPushEnabled() {
        return pushEnabled;
    }

    public synchronized void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public synchronized boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public synchronized void setQuietTimeEnabled(boolean enabled) {
        quietTimeEnabled = enabled;
    }

    public synchronized boolean isQuietTimeEnabled() {
        return quietTimeEnabled;
    }

    public synchronized void setQuietTimeInterval(Date startTime, Date endTime) {
        quietTimeInterval = new Date[]{startTime, endTime};
    }

    public synchronized Date[] getQuietTimeInterval() {
        return quietTimeInterval;
    }

    public String getChannelId() {
        return channelId;
    }

    /** No GCM/FCM registration happens here, so there is no token. */
    public String getRegistrationToken() {
        return null;
    }

    public boolean getPushTokenRegistrationEnabled() {
        return true;
    }

    public boolean isPushAvailable() {
        return getPushTokenRegistrationEnabled() && getRegistrationToken() != null;
    }

    public synchronized boolean isOptIn() {
        return pushEnabled && userNotificationsEnabled && isPushAvailable();
    }

    public synchronized void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    public synchronized NotificationFactory getNotificationFactory() {
        return notificationFactory;
    }
}
