package com.velvera.common.ui.views

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.velvera.common.ui.listeners.OnPageChangeListener
import java.util.HashMap

/**
 * A [FragmentStatePagerAdapter] that keeps track of its active fragments and notifies those
 * implementing [OnPageChangeListener] when the selected page changes.
 */
abstract class BuzzFeedFragmentPagerAdapter(
        fm: FragmentManager
) : FragmentStatePagerAdapter(fm), ViewPager.OnPageChangeListener {
    private val activeFragments: HashMap<Int, Fragment> =  HashMap()
    /**
     * -2 means no selection, a value no real page position takes.
     */
    protected var currentPageSelection = -2
    private var pendingPageSelection = -2
    /**
     * False until the first finishUpdate after construction or notifyDataSetChanged. Selections
     * made before then are held in pendingPageSelection.
     */
    private var isPrepared = false

    protected abstract fun getFragmentForPosition(position: Int): Fragment


    protected fun getActiveFragments() : HashMap<Int, Fragment> {
        return activeFragments
    }

    override fun getItem(position: Int): Fragment {
        // Since getItem happens before instantiateItem(),
        // we need this to ensure the proper fragment is returned in onPageSelected()
        return activeFragments[position] ?: getFragmentForPosition(position)
    }

    override fun instantiateItem(container: ViewGroup,
                                 position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Lets getItem return this same instance for the position while the fragment stays active.
        activeFragments[position] = fragment
        return fragment
    }

    override fun destroyItem(container: ViewGroup,
                             position: Int,
                             `object`: Any) {
        // Keeps the map limited to fragments the pager currently holds.
        activeFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        if (!isPrepared) {
            isPrepared = true
            // Replays only the most recent selection that arrived while unprepared.
            updatePageSelectionIfNecessary()
        }
    }

    private fun updatePageSelectionIfNecessary() {
        if (pendingPageSelection != -2) {
            // We are prepared and will do our page selection change
            onPageSelected(pendingPageSelection)
            pendingPageSelection = -2
        }
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        isPrepared = false
        // Resetting means the next onPageSelected is not skipped as unchanged, even for the same
        // position. It is deferred until the following finishUpdate.
        currentPageSelection = -2
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE
    }

    override fun onPageScrolled(position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int) {
        // Do nothing
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Do nothing
    }

    override fun onPageSelected(position: Int) {
        if (currentPageSelection == position) {
            // No changes here
            return
        }

        // While currentPageSelection is -2, any position counts as scrolling right.
        val isScrollingRight = position > currentPageSelection

        if (!isPrepared) {
            // We only do page selection changes once we are prepared.
            pendingPageSelection = position
            return
        }

        // Listeners receive null when no fragment is active at this position.
        currentPageSelection = position

        // The fragment for the newly selected page.
        val screenSelected = activeFragments[currentPageSelection]

        // If scrolling right, go in traversal order.
        // If scrolling left, go in reverse order.
        if (isScrollingRight) {
            for (fragment in activeFragments.values) {
                if (fragment is OnPageChangeListener<*>) {
                    (fragment as OnPageChangeListener<Fragment?>).onPageSelected(screenSelected)
                }
            }
        } else {
            for (fragment in activeFragments.values.reversed()) {
                if (fragment is OnPageChangeListener<*>) {
                    (fragment as OnPageChangeListener<Fragment?>).onPageSelected(screenSelected)
                }
            }
        }
    }
}
