package com.velvera.commonutils.ui

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Simple gesture detector for navigation. If user taps left half of a view, navigate left. If user
 * taps right half of the view, navigate right. Double tap is ignored.
 */
class SimpleGestureNavigationDetector @JvmOverloads constructor(
        context: Context,
        callbacks: Callbacks,
        viewportWidth: Int = UIUtil.getScreenWidth()
) : GestureDetector(context, SimpleGestureNavigationDetector.InternalGestureDetectorListener(
        callbacks,
        viewportWidth
)) {

    interface Callbacks {
        fun onNavigateLeft()
        fun onNavigateRight()
    }

    /**
     * Taps split at viewportWidth / 2 in event x. For example, with a width of 1080, x below 540
     * goes left and 540 or more goes right.
     */
    private class InternalGestureDetectorListener(
            private val callbacks: Callbacks,
            private val viewportWidth: Int
    ) : GestureDetector.SimpleOnGestureListener() {
        /** Detect a confirmed single tap, one that is not part of a double tap. */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = if (e.x < (viewportWidth / 2f)) {
            callbacks.onNavigateLeft()
            // Returning true consumes the tap. Double taps never reach onSingleTapConfirmed.
            true
        } else {
            callbacks.onNavigateRight()
            true
        }
    }
}
