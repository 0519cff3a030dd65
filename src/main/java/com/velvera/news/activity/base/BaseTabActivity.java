/*
 * Puts a tab strip into the toolbar and binds it to a ViewPager whose pages are inflated from
 * layout ids that subclasses supply, with one page and one custom tab view per index. setupTabs
 * builds all of this and passes tab touches, unselects and pager scroll states to any page view
 * that implements TabPageListener. It finds those pages through the adapter's array of attached
 * views. A FAB click swaps in a fresh adapter but keeps the tab views and the selected tab, and
 * finishing onboarding clears the toolbar and runs setupTabs again.
 */
package com.velvera.news.activity.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.ui.listener.FabClickListener;
import com.velvera.news.ui.listener.OnboardingCompleteListener;
import com.velvera.toolkit.util.LogUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public abstract class BaseTabActivity extends BaseActivity implements FabClickListener, OnboardingCompleteListener {
	private static final String TAG = LogUtil.makeLogTag(BaseTabActivity.class);
    private LayoutInflater mLayoutInflater;
	private TabLayout mTabLayout = null;
    private TabLayout.Tab currentTab;
    private ViewPager mViewPager;
    private Toolbar mToolbar;

    /**
     * Page views implement this to get tab events: onTabSelected when the pager settles on the
     * page, onTabScroll when a drag starts or the page's tab is unselected, and onTabClicked when
     * its tab is touched, with true if that page is already shown.
     */
    public interface TabPageListener {
		void onTabSelected();
		void onTabScroll();
        void onTabClicked(boolean userAlreadyOnPage);
	}

    /**
     * The two arrays are indexed alike, and getTabIds may not have more entries than
     * getTabViewIds, since each tab index is looked up with getTabAt.
     */
    protected abstract int[] getTabIds();
	protected abstract int[] getTabViewIds();

	protected void setupTabs() {
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mToolbar = UIUtil.findView(this, R.id.toolbar);

        // add the toolbar to the view
        setSupportActionBar(mToolbar);

        // add the the tab layout
        View tabs = mLayoutInflater.inflate(R.layout.tab_layout, null);
        // The tab layout is found inside the inflated wrapper, and the whole wrapper is added to
        // the toolbar.
        mTabLayout = UIUtil.findView(tabs, R.id.tabs);

        // set the layout params to match the parent's height
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;

        mToolbar.addView(tabs, params);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

		mViewPager = findViewById(R.id.pager);
		// A second run (after onboarding) replaces the listeners of the first.
		mViewPager.clearOnPageChangeListeners();
        setAdapter();

        // setupWithViewPager creates one tab per adapter page, so the custom tab views can only be
        // set after this call.
        mTabLayout.setupWithViewPager(mViewPager);

		int[] tabIds = getTabIds();
		// The loop counts down and selects each tab in turn, so the last select leaves tab 0
		// selected.
		for (int tabIndex = tabIds.length - 1; tabIndex >= 0; tabIndex--) {
			// The anonymous listener needs an effectively final copy because tabIndex changes on
			// every pass.
			final int tabNum = tabIndex;
			View tabView = LayoutInflater.from(this).inflate(tabIds[tabIndex], null);
			mTabLayout.getTabAt(tabIndex).setCustomView(tabView);
			mTabLayout.getTabAt(tabIndex).select();

			tabView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// This is read on touch-down, before the tap changes the selection, so
						// true means the user tapped the tab of the page already shown.
						boolean userAlreadyOnPage = mViewPager.getCurrentItem() == tabNum;
						View view = getViewAt(tabNum);
						if (view instanceof TabPageListener) {
							((TabPageListener) view).onTabClicked(userAlreadyOnPage);
						}
					}
					// Returning false leaves the touch unconsumed, so the tab's own click handling
					// still selects it.
					return false;
				}
			});
		}

		// The super calls move the pager to the chosen tab; currentTab is what onFabClicked reads
		// to restore the selection.
		mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				super.onTabSelected(tab);
                currentTab = tab;
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				super.onTabUnselected(tab);
				LogUtil.d(TAG, "onTabUnSelected: " + tab.getPosition());
				// getViewAt gives null for a page the pager has not instantiated or has destroyed,
				// which the null check covers.
				TabPageListener view = (TabPageListener) getViewAt(tab.getPosition());
				if (view != null) {
					view.onTabScroll();
				}
			}
		});

		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
                // When a drag starts, every attached page gets onTabScroll, not only the current
                // one. Once the pager is idle again, only the page now shown gets onTabSelected.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    int viewCount = mViewPager.getChildCount();
                    for (int index = 0; index < viewCount; index++) {
                        View view = mViewPager.getChildAt(index);
                        if (view != null && view instanceof TabPageListener) {
                            LogUtil.d(TAG, "onPageScrollStateChanged - notify view of scroll: " + index);
                            ((TabPageListener) view).onTabScroll();
                        }
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    View view = getViewAt(mViewPager.getCurrentItem());
                    if (view != null && view instanceof TabPageListener) {
                        ((TabPageListener) view).onTabSelected();
                    }
                }

            }
		});
	}

	protected View getViewAt(int position) {
		// This gives null for a page that is not attached, and a position at or past the page
		// count throws.
		return ((TabPagerAdapter) mViewPager.getAdapter()).mViews[position];
	}

	/**
	 * Each call builds a new adapter whose page array starts empty until the pager instantiates
	 * pages.
	 */
	private void setAdapter() {
		ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(new TabPagerAdapter(getTabViewIds()));
	}

	@Override
	public void onFabClicked(FloatingActionButton fab) {
        // A new adapter inflates fresh pages and makes the tab strip build new tabs, so the
        // current tab's position and the custom tab views are kept across it; the loop then puts
        // the views back and reselects the tab that was current.
        int current = currentTab != null ? currentTab.getPosition() : -1;
        View[] tabViews = new View[mTabLayout.getTabCount()];
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = mTabLayout.getTabAt(i).getCustomView();
        }
        setAdapter();

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(tabViews[i]);
            // If no tab has gone through the selection listener, current is -1 and no tab is
            // reselected.
            if (i == current) {
                mViewPager.setCurrentItem(i);
                mTabLayout.getTabAt(i).select();
                TabPageListener view = (TabPageListener) getViewAt(i);
                view.onTabSelected();
			}
		}
	}

    @Override
    public void onOnboardingComplete() {
        // Removing the earlier tab strip keeps setupTabs from adding a second one to the toolbar.
        mToolbar.removeAllViews();
        setupTabs();
    }

	/**
	 * The adapter inflates with the outer mLayoutInflater, so it only works after setupTabs has
	 * assigned that field.
	 */
	protected class TabPagerAdapter extends PagerAdapter {

		private int[] mTabViewIds;
		private int count = 0;
		// The page at each position while it is attached, for getViewAt.
		private View[] mViews;

		public TabPagerAdapter(int[] tabViewIds) {
			mTabViewIds = tabViewIds;
			count = mTabViewIds.length;
			mViews = new View[count];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and then added to the container by hand, and
            // it is recorded so getViewAt can find it.
            View view = mLayoutInflater.inflate(mTabViewIds[position], null);
            container.addView(view);
            mViews[position] = view;

            return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			mViews[position] = null;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so comparing by identity is
			// enough.
			return view == object;
		}
	}
}
