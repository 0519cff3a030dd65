/*
 * Subscribes the device to push topics after onboarding is done: buckets load asynchronously, and
 * the ids of those that are not archived and whose alert category the user enabled go to the topic
 * data source as one set.
 */
package com.velvera.news.messaging

import com.velvera.commonutils.messaging.FirebaseTopicDataSource
import com.velvera.news.application.NewsApplication
import com.velvera.news.data.controller.SaltNPepaClient
import com.velvera.news.data.model.saltnpepa.Bucket
import com.velvera.news.data.prefs.Prefs
import timber.log.Timber
import java.util.HashSet

/**
 * Queries the bucket-api to subscribe to the enabled topics for the current user.
 */
fun NewsApplication.initializeFirebaseTopics() {
    // Before onboarding finishes, nothing is loaded and no topics are set.
    if (Prefs.isOnBoardingComplete(this)) {
        val bucketsListener: SaltNPepaClient.BucketListener = object : SaltNPepaClient.BucketListener {
            override fun onBucketLoadSuccess(buckets: List<Bucket>) {
                FirebaseTopicDataSource(this@initializeFirebaseTopics).setTopics(buckets
                        .filter { !it.isArchived && Prefs.isAlertCategoryEnabled(this@initializeFirebaseTopics, it.id) }
                        .mapTo(HashSet()) { it.id })
            }

            // On failure setTopics is never called, so only the message is logged.
            override fun onBucketLoadFailed(message: String?) {
                Timber.e("Bucket load failed: ${message}")
            }
        }
        SaltNPepaClient.getInstance(this).getBuckets(false, bucketsListener)
    }
}
