package com.velvera.analytics.provider

/**
 * Exposes push opt-in state, channel id and subscriptions; only channelId may be null.
 */
interface PushNotificationInfoProvider {
    /** Returns true if the user has opted in to push notifications. False otherwise. */
    val isOptedIn: Boolean

    /** Returns the user's push notification channel id. Null if there is none. */
    val channelId: String?

    /** Returns the user's push notification subscriptions. */
    val subscriptions: Set<String>
}
