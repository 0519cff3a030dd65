/*
 * Wraps the comScore Analytics library: setup registers a publisher configuration and starts the
 * library, and the two foreground methods pass the app's foreground changes on to it.
 */
package com.velvera.analytics.client

import android.content.Context
import com.comscore.Analytics
import com.comscore.PublisherConfiguration

class ComScore {

    /**
     * The key and secret become the publisher id and secret unchecked, so null values go straight
     * to the builder.
     */
    fun setup(context: Context?, comscoreKey: String?, comscoreSecret: String?) {
        val publisherConfiguration = PublisherConfiguration.Builder()
            .publisherId(comscoreKey)
            .publisherSecret(comscoreSecret)
            .build()
        // Register the publisher configuration as a client.
        Analytics.getConfiguration().addClient(publisherConfiguration)
        // Start up the Analytics library.
        Analytics.start(context)
    }

    fun onEnterForeground() {
        Analytics.notifyEnterForeground()
    }

    fun onExitForeground() {
        Analytics.notifyExitForeground()
    }


}
