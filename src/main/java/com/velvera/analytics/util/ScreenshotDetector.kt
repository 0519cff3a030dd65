package com.velvera.analytics.util

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import com.velvera.analytics.client.BuzzFeedTracker
import com.velvera.toolkit.application.BaseApplication

/**
 * This class uses a [ContentObserver] to listen for changes in external images. When a change
 * is reported for the external images URI or an image under it, a screenshot event is tracked.
 */
class ScreenshotDetector constructor(context: Context) : BaseApplication.ApplicationStateCallbacks() {
    /**
     * Holds the application context, so the detector never keeps a shorter-lived context such as
     * an Activity.
     */
    private val appContext: Context = context.applicationContext
    private val observer: ContentObserverInternal = ContentObserverInternal()

    override fun onApplicationEnterForeground() {
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // Registered only while in the foreground. With true, changes to descendant URIs, such as
        // a new image's own URI, are reported too.
        appContext.contentResolver.registerContentObserver(contentUri, true, observer)
    }

    override fun onApplicationEnterBackground() {
        appContext.contentResolver.unregisterContentObserver(observer)
    }

    /**
     * Handler() binds to the Looper of the thread that creates the detector, so onChange runs on
     * that thread.
     */
    private inner class ContentObserverInternal : ContentObserver(Handler()) {

        override fun onChange(selfChange: Boolean, uri: Uri) {
            super.onChange(selfChange, uri)
            if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
               BuzzFeedTracker.getInstance().trackScreenshot(appContext)
            }
        }
    }
}
