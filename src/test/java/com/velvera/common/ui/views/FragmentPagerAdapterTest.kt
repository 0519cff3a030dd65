/*
 * Checks, under Robolectric, that the pager adapter passes page selections on to the live
 * fragments that implement OnPageChangeListener. The test adapter makes three PageFragment pages,
 * and each page records the fragment it is told was selected. The adapter is registered as the
 * pager's page-change listener. The main looper is idled after each change so the pager's fragment
 * transactions and any pending deliveries run before the assertions.
 */
package com.velvera.common.ui.views

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.velvera.common.ui.listeners.OnPageChangeListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FragmentPagerAdapterTest {

    /**
     * Keeps every selected fragment in arrival order so the test can compare it with the adapter's
     * active fragments.
     */
    class PageFragment : Fragment(), OnPageChangeListener<Fragment?> {
        val selected = mutableListOf<Fragment?>()

        override fun onPageSelected(page: Fragment?) {
            selected.add(page)
        }
    }

    private class Adapter(fm: FragmentManager) : BuzzFeedFragmentPagerAdapter(fm) {
        override fun getFragmentForPosition(position: Int): Fragment = PageFragment()
        override fun getCount() = 3
        /**
         * Casts the adapter's active fragment at that position, so it can only be used once the
         * pager has created that page.
         */
        fun page(position: Int) = getActiveFragments()[position] as PageFragment
    }

    @Test
    fun livePagesHearOfEachSelectionOnceTheyExist() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        activity.setContentView(pager)
        val adapter = Adapter(activity.supportFragmentManager)
        pager.addOnPageChangeListener(adapter)

        // selected before any page exists: delivered once the pager has made its pages
        adapter.onPageSelected(0)
        pager.adapter = adapter
        shadowOf(Looper.getMainLooper()).idle()
        // With the pager's default offscreen limit of one, pages 0 and 1 exist here, and page 1
        // has received the selection of page 0 that was made before it existed.
        assertEquals(listOf(adapter.page(0)), adapter.page(1).selected)

        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        // Moving to page 1 creates page 2, so page 0 has now heard both selections while page 2
        // has heard only the current one.
        assertEquals(listOf(adapter.page(0), adapter.page(1)), adapter.page(0).selected)
        assertEquals(listOf(adapter.page(1)), adapter.page(2).selected)
    }
}
