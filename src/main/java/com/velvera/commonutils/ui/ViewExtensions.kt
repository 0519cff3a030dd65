package com.velvera.commonutils.ui

import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver

/**
 * Registers a callback to be invoked once view is laid out.
 *
 */

fun View.runAfterLayoutOnce(function: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            function()
            // Unregistering inside the callback makes the function run on the first layout pass
            // only.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    })
}

/**
 * Dispatches a touch event equivalent event on this view if it intersects with this view.
 *
 */
fun View.dispatchTransformedTouchEvent(ev: MotionEvent): Boolean {
    // Raw coordinates are truncated to whole pixels so the hit test lines up with the integer
    // screen location.
    if (contains(ev.rawX.toInt().toFloat(), ev.rawY.toInt().toFloat())) {
        val copy = MotionEvent.obtain(ev) // offset doesn't apply directly for touch events

        val origin = IntArray(2)
        getLocationOnScreen(origin)

        // Converts screen coordinates to view-local ones, e.g. raw x 300 with the view at screen x
        // 120 gives 180.
        val newX = (copy.rawX - origin[0]).toInt()
        val newY = (copy.rawY - origin[1]).toInt()
        copy.setLocation(newX.toFloat(), newY.toFloat())
        val handled = onTouchEvent(copy)
        copy.recycle()
        return handled
    }
    return false
}

fun View.contains(screenX: Float, screenY: Float): Boolean {
    val outLocation = IntArray(2)
    this.getLocationOnScreen(outLocation)
    // A view with zero width or height never contains any point.
    return (left < right &&
            top < bottom && // check for empty first
            screenX >= outLocation[0] &&
            screenX < outLocation[0] + width &&
            screenY >= outLocation[1] &&
            screenY < outLocation[1] + height)
}
