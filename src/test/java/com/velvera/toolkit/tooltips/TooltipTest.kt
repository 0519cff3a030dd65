/*
 * A Robolectric test that shows a Tooltip fragment in a set-up FragmentActivity. It checks that
 * the label gets the "New! " prefix and sits level with the arrow view, then touches the tooltip
 * and expects the fragment to be removed.
 */
package com.velvera.toolkit.tooltips

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.toolkit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TooltipTest {

    @Test
    fun aTooltipShowsItsPrefixedTextAndGoesAwayOnTouch() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // an anchor far to the side moves the bubble and its arrow back onto the screen
        val tooltip = Tooltip.newInstance("Save stories for later", Tooltip.Direction.UP, 120, 5000)

        // show only queues the fragment transaction. Idling the main looper commits it, so
        // requireView works on the next line.
        tooltip.show(activity.supportFragmentManager, Tooltip.TAG)
        shadowOf(Looper.getMainLooper()).idle()

        val label = tooltip.requireView().findViewById<TextView>(R.id.tooltipTextView)
        assertEquals("New! Save stories for later", label.text.toString())
        // the text lies on its bubble, not under it
        val bubbleTop = IntArray(2).also { tooltip.requireView().findViewById<View>(R.id.arrow).getLocationOnScreen(it) }[1]
        assertEquals(bubbleTop, IntArray(2).also { label.getLocationOnScreen(it) }[1])

        // A raw ACTION_DOWN at (1, 1) on the root view is enough. The idle that follows runs the
        // dismissal before the fragment lookup.
        tooltip.requireView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag(Tooltip.TAG))
    }
}
