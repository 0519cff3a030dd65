/*
 * Base stream screen that switches among a progress view, an error view and the content. It also
 * wires pull-to-refresh, an error retry button and a floating action button, and reports how far
 * the list has been scrolled. After inflation it looks up each child by id, attaches listeners
 * only to the ones present, hides the FAB and starts in the progress state. Both refresh paths
 * clear the scroll milestones and then call the subclass's onRefreshStream; showStream and
 * showError are left for the subclass to call. Scroll events from the list feed trackScroll, which
 * sends each 25/50/75/100 percent milestone once per load under the subclass's category.
 */
package com.velvera.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.ui.listener.FabClickListener;
import com.velvera.toolkit.util.AnimationListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * BaseView for a stream that requires SwipeRefreshLayout and a FAB
 */
public abstract class RefreshStreamView extends FrameLayout implements FabClickListener {

    protected SwipeRefreshLayout mRefreshView;
    protected FloatingActionButton mFab;
    private View mErrorView;
    private View mProgressView;
    private View mStreamView;
    private Animation mFabHide;
    private Animation mFabReveal;
    /**
     * Highest fraction of the list reached so far (last visible position plus one, over the item
     * count). It only grows until resetTrack sets it back to 0.
     */
    private float mTrackPercentage;
    /**
     * Each flag marks a milestone already sent, so that milestone is reported at most once until
     * resetTrack clears the flags.
     */
    private boolean mTrack100;
    private boolean mTrack75;
    private boolean mTrack50;
    private boolean mTrack25;
    /**
     * Set when showFab starts the reveal and cleared by hideFab, so showFab does not restart the
     * reveal while the FAB is already shown.
     */
    private boolean mFabShown;

    public RefreshStreamView(Context context) {
        this(context, null);
    }

    public RefreshStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The error view is optional, and its retry button is only looked up when the error view
        // exists.
        mErrorView = UIUtil.findView(this, R.id.error_view);

        if (mErrorView != null) {
            Button errorButton = UIUtil.findView(this, R.id.error_refresh);
            errorButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows progress first and clears the milestones so the reloaded list is
                    // measured afresh, then asks the subclass to reload.
                    showProgress();
                    resetTrack();
                    onRefreshStream();
                }
            });
        }

        mProgressView = UIUtil.findView(this, R.id.progress_view);

        mRefreshView = UIUtil.findView(this, R.id.ptr);

        mStreamView = UIUtil.findView(this, R.id.stream);

        if (mRefreshView != null) {
            mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh leaves the current content visible and only resets the
                    // milestones before reloading.
                    resetTrack();
                    onRefreshStream();
                }
            });
        }

        mFab = UIUtil.findView(this, R.id.fab);

        if (mFab != null) {
            mFab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFabClicked(mFab);
                }
            });

            // Both FAB animations are loaded only when a FAB exists; otherwise showFab and hideFab
            // see null and do nothing.
            mFabReveal = AnimationUtils.loadAnimation(getContext(), R.anim.fab_scale_in);
            mFabHide = AnimationUtils.loadAnimation(getContext(), R.anim.fab_scale_out);
            // Runs the hide animation, so the FAB ends GONE with mFabShown false until a subclass
            // calls showFab.
            hideFab();
        }

        RecyclerView recyclerView = UIUtil.findView(this, R.id.recyclerView);
        if (recyclerView != null) {
            // Every scroll callback re-evaluates depth, and trackScroll casts the layout manager
            // to LinearLayoutManager.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    trackScroll(recyclerView);
                }
            });
        }

        // The screen starts in the progress state until the subclass shows the stream or the
        // error.
        showProgress();
    }

    protected void showFab() {
        if (mFabReveal != null && mFab != null && !mFabShown) {
            mFabShown = true;
            mFabReveal.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Made visible when the animation starts so the FAB is drawn while it scales
                    // in; onFabShown fires only after the reveal ends.
                    mFab.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onFabShown();
                }
            });
            mFab.startAnimation(mFabReveal);
        }
    }

    /**
     * Callback when the FAB is shown
     */
    protected void onFabShown() {
        // No-op - override to use
    }

    protected void hideFab() {
        if (mFabHide != null && mFab != null) {
            // Cleared at once rather than at animation end, so showFab is allowed again
            // immediately.
            mFabShown = false;
            mFabHide.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The FAB is set GONE only when the scale-out finishes, so the shrink stays
                    // visible.
                    mFab.setVisibility(GONE);
                }
            });
            mFab.startAnimation(mFabHide);
        }
    }

    protected abstract void onRefreshStream();

    /**
     * Each of the three state methods sets error, content and progress so that one of them is
     * visible. The content is mStreamView when the layout has one, otherwise the whole
     * SwipeRefreshLayout.
     */
    protected void showError() {
        mErrorView.setVisibility(VISIBLE);
        if (mStreamView != null){
            mStreamView.setVisibility(GONE);
        } else {
            mRefreshView.setVisibility(GONE);
        }
        mProgressView.setVisibility(GONE);
    }

    protected void showProgress() {
        mErrorView.setVisibility(GONE);
        if (mStreamView != null){
            mStreamView.setVisibility(GONE);
        } else {
            mRefreshView.setVisibility(GONE);
        }
        mProgressView.setVisibility(VISIBLE);
    }

    protected void showStream() {
        mErrorView.setVisibility(GONE);
        if (mStreamView != null){
            mStreamView.setVisibility(VISIBLE);
        } else {
            mRefreshView.setVisibility(VISIBLE);
        }
        mProgressView.setVisibility(GONE);
    }

    private void trackScroll(RecyclerView rv) {
        LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
        final float totalItems = llm.getItemCount();
        // Adding one turns the 0-based index into a count of items reached; with nothing visible
        // the position is -1, which gives 0.
        final float lastViewedPosition = llm.findLastVisibleItemPosition() + 1; // for 0-index

        // Avoid false tracking...
        if (totalItems == 0) {
            // An empty list would divide by zero and could report false milestones.
            return;
        }

        // For example, with 20 items and position 9 last visible, 10 / 20 = 0.5, so a first call
        // fires both 25% and 50%.
        final float trackPercent = lastViewedPosition / totalItems;

        // Only a new maximum can fire milestones; scrolling back up changes nothing.
        if (trackPercent > mTrackPercentage) {
            mTrackPercentage = trackPercent;

            // Every milestone the fraction has reached fires in this call, lowest first.
            if (!mTrack25 && mTrackPercentage >= 0.25F) {
                mTrack25 = true;
                trackScrollPercent("25%");
            }
            if (!mTrack50 && mTrackPercentage >= 0.50F) {
                mTrack50 = true;
                trackScrollPercent("50%");
            }
            if (!mTrack75 && mTrackPercentage >= 0.75F) {
                mTrack75 = true;
                trackScrollPercent("75%");
            }
            // 100% needs the last item visible, that is, a fraction of exactly 1.
            if (!mTrack100 && mTrackPercentage == 1.0F) {
                mTrack100 = true;
                trackScrollPercent("100%");
            }
        }
    }

    /**
     * Analytics category supplied by each subclass and sent with every scroll milestone.
     */
    protected abstract String getGACategory();

    /**
     * Overridable so subclasses can change how milestones are reported; the label is one of the
     * four percent strings.
     */
    protected void trackScrollPercent(String label) {
        NewsTracker.getInstance().trackEvent(getGACategory(), getResources().getString(R.string.ga_action_scroll), label);
    }

    /**
     * Called before each reload so the new content's milestones can be sent again.
     */
    private void resetTrack() {
        mTrackPercentage = 0;
        mTrack100 = false;
        mTrack75 = false;
        mTrack50 = false;
        mTrack25 = false;
    }
}
