/*
 * Keeps this device's Firebase Cloud Messaging topic subscriptions in step with a requested set,
 * using a private SharedPreferences file as the local record. Each key is a normalized topic, and
 * its long value is the time a subscribe call succeeded, or 0 while the subscription is
 * unconfirmed. setTopics compares the requested set with the stored keys, drops and unsubscribes
 * stale ones, then subscribes every topic that is new or still at 0. Firebase calls run
 * asynchronously, and their listeners log the result and close an optional performance trace.
 */
package com.velvera.commonutils.messaging

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import timber.log.Timber

class FirebaseTopicDataSource @JvmOverloads constructor(
        private val context: Context,
        private val firebaseMessaging: FirebaseMessaging = FirebaseMessaging.getInstance(),
        private val firebasePerformance: FirebasePerformance? = null) {

    /**
     * Returns a fresh copy of the stored keys, so editing it does not change the preferences.
     * Unconfirmed topics are included.
     */
    val topics: MutableSet<String>
        @Synchronized get() = sharedPreferences.all.keys.toMutableSet()

    @Synchronized
    @Suppress("ComplexMethod")
    fun setTopics(topics: Set<String>) {
        val sharedPreferences = sharedPreferences
        val existingTopics = sharedPreferences.all.keys
        val localTopics = topics.map { normalizeTopic(it) }.toSet()
        var topic: String?
        var timestamp: Long

        Timber.v("Topics: size=${localTopics.size}, existingTopics: size=${existingTopics.size}")

        val topicsToSubscribe = mutableListOf<String>()
        // Example: stored {a, b} and requested {b, c} gives {a}.
        val topicsToUnsubscribe = existingTopics.minus(localTopics)

        Timber.v("Topics to unsubscribe: size=${topicsToUnsubscribe.size}")
        for (topicToUnsubscribe in topicsToUnsubscribe) {
            sharedPreferences.edit().remove(topicToUnsubscribe).apply()
            unsubscribeFromFirebase(topicToUnsubscribe)
        }
        for (topicToSubscribe in localTopics) {
            // This only tests membership, yielding the same string or null.
            topic = existingTopics.firstOrNull { it == topicToSubscribe }
            // Continuing the example: b stored at 5000 keeps 5000 and is not subscribed again,
            // while c is absent, gets 0 and is queued.
            timestamp = getRemoteSyncTimestampForTopic(topic)
            // A timestamp of 0 means the subscription has not been confirmed yet
            if (topic == null || timestamp == 0L) {
                topicsToSubscribe.add(topicToSubscribe)
                // Writing the key before subscribing lets the success listener find it and record
                // the confirmation time.
                sharedPreferences.edit().putLong(topicToSubscribe, 0).apply()
            } else {
                sharedPreferences.edit().putLong(topicToSubscribe, timestamp).apply()
            }
        }

        Timber.v("Topics to subscribe: size=${topicsToSubscribe.size}")
        for (topicToSubscribe in topicsToSubscribe) {
            subscribeToFirebase(topicToSubscribe)
        }
    }

    /**
     * A null topic counts as unconfirmed.
     */
    private fun getRemoteSyncTimestampForTopic(topic: String?): Long {
        if (topic == null) {
            return 0L
        }
        return sharedPreferences.getLong(topic, 0)
    }

    @Synchronized
    fun clearTopics() {
        // Unconfirmed topics are unsubscribed too, because the keys are read before the file is
        // cleared.
        topics.forEach { unsubscribeFromFirebase(it) }
        sharedPreferences.edit().clear().apply()
    }

    @Synchronized
    fun invalidateCache() {
        // Only the local record is cleared. Firebase is not contacted, so the next setTopics
        // subscribes to every requested topic again.
        sharedPreferences.edit().clear().apply()
    }

    @Synchronized
    fun addTopic(topic: String) {
        val tagWithoutSymbols = normalizeTopic(topic)
        // A confirmed topic is reset to 0 here, then subscribed again.
        sharedPreferences.edit().putLong(tagWithoutSymbols, 0).apply()
        subscribeToFirebase(tagWithoutSymbols)
    }

    @Synchronized
    fun removeTopic(topic: String) {
        val tagWithoutSymbols = normalizeTopic(topic)
        // The key is removed first, so a pending subscribe success for this topic does not record
        // it again.
        sharedPreferences.edit().remove(tagWithoutSymbols).apply()
        unsubscribeFromFirebase(tagWithoutSymbols)
    }

    private fun subscribeToFirebase(topic: String?) {
        if (topic == null) {
            return
        }
        try {
            val trace: Trace? = firebasePerformance?.newTrace("subscribe_fcm_topic")
            trace?.start()
            val sharedPreferences = sharedPreferences
            firebaseMessaging.subscribeToTopic(topic)
                    .addOnSuccessListener {
                        val timestamp = System.currentTimeMillis()
                        Timber.v("$topic subscribed. timestamp=$timestamp")
                        // If the topic was removed while the call was pending, it is not written
                        // back.
                        if (sharedPreferences.contains(topic)) {
                            sharedPreferences.edit().putLong(topic, timestamp).apply()
                        }
                        trace?.putAttribute("is_success", "true")
                        trace?.putAttribute("subscribed_topic_success", topic)
                        trace?.stop()
                    }
                    .addOnFailureListener {
                        Timber.e(it, "An error occurred subscribing to $topic")
                        trace?.putAttribute("is_success", "false")
                        trace?.putAttribute("subscribed_topic_failed", topic)
                        trace?.stop()
                    }
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "Error Subscribing to Firebase $topic")
        }
    }

    private fun unsubscribeFromFirebase(topic: String?) {
        if (topic == null) {
            return
        }
        try {
            // Start Unsubscribe Trace
            val trace: Trace? = firebasePerformance?.newTrace("unsubscribe_fcm_topic")
            trace?.start()
            firebaseMessaging.unsubscribeFromTopic(topic)
                    .addOnSuccessListener {
                        Timber.v("$topic unsubscribed.")
                        trace?.putAttribute("is_success", "true")
                        trace?.putAttribute("unsubscribed_topic_success", topic)
                        trace?.stop()
                    }
                    .addOnFailureListener {
                        Timber.e(it, "An error occurred un-subscribing from Firebase: $topic")
                        trace?.putAttribute("is_success", "false")
                        trace?.putAttribute("unsubscribed_topic_failed", topic)
                        trace?.stop()
                    }
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "Error un-subscribing from Firebase: $topic")
        }
    }

    /**
     * Example: " Sports: News! " is trimmed, the space becomes "_", the colon is dropped and the
     * regex removes "!", giving "Sports_News".
     */
    @VisibleForTesting
    fun normalizeTopic(topic: String) = topic.trim()
            .replace(" ", "_")
            .replace(":", "")
            .replace("[^a-zA-Z0-9-_.~%]".toRegex(), "")

    /**
     * This is fetched on each access. Android returns the same instance for the same file name.
     */
    private val sharedPreferences: SharedPreferences
        get() = context.getSharedPreferences(PREF_TOPICS_FILENAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREF_TOPICS_FILENAME = "firebase_topics"
    }
}
