/*
 * A refreshable home stream that lists CMS modules in a RecyclerView. After inflation it sets up
 * the list, its spacing decoration and a scroll listener, then loads modules without forcing a
 * refresh. Pull-to-refresh reloads with refresh set to true. Both load callbacks stop the refresh
 * spinner, while success swaps the adapter's list and failure shows the error state. The tab-page
 * callbacks scroll back to the top on a repeat tap and log header and swipe events.
 */
package com.velvera.news.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.base.BaseTabActivity;
import com.velvera.news.data.controller.NewsCMSClient;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.ui.adapter.NewsStreamAdapter;
import com.velvera.news.ui.holder.BaseModuleViewHolder;
import com.velvera.news.util.DustbusterTracker;
import com.velvera.toolkit.util.LogUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class NewsStreamView extends RefreshStreamView implements BaseTabActivity.TabPageListener
{
    private static final String TAG = LogUtil.makeLogTag(NewsStreamView.class);

    private RecyclerView recyclerView;
    private NewsStreamAdapter mNewsStreamAdapter;

    public NewsStreamView(Context context)
    {
        this(context, null);
    }

    public NewsStreamView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // When this view is itself inflated from XML, onFinishInflate runs after this constructor,
        // so the children added here exist when it looks up the RecyclerView.
        inflate(context, R.layout.master_news_stream, this);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        recyclerView = UIUtil.findView(this, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mNewsStreamAdapter = new NewsStreamAdapter();
        recyclerView.setAdapter(mNewsStreamAdapter);

        // The decoration supplies each row's margins; see NewsStreamDecoration.
        recyclerView.addItemDecoration(new NewsStreamDecoration());
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false once no more content lies below, meaning the
                // list is at the bottom.
                final boolean atBottom = !recyclerView.canScrollVertically(1);
                final boolean dialogShown = Prefs.getRateDialogShown(getContext());

                // A new rating dialog is created on each scroll callback made at the bottom while
                // the stored flag reads as not shown.
                if (atBottom && !dialogShown) {
                    RateDialog dialog = new RateDialog(getContext());
                    dialog.show();
                }
            }
        });

        // The first load passes false, so the client may answer without a forced refresh.
        loadModules(false);

        DustbusterTracker.getInstance().trackScreenView("home");
        // Registers this adapter with the screen-view tracker, which later tracks module
        // impressions on refresh.
        DustbusterTracker.getInstance().setTrackingAdapterController(mNewsStreamAdapter);
    }

    @Override
    protected void onRefreshStream()
    {
        loadModules(true);
        // Runs right after the load request is made, without waiting for either listener callback.
        DustbusterTracker.getInstance().trackModuleImpressions();
    }

    private void loadModules(boolean refresh)
    {
        final NewsCMSClient client = NewsCMSClient.getInstance(getContext());
        client.getModules(refresh, new NewsCMSClient.ModuleListener()
        {
            @Override
            public void onModuleLoadSuccess(List<Module> list)
            {
                showStream();
                // The whole list is replaced and a full data-set change is signalled, so every row
                // rebinds.
                NewsStreamView.this.mNewsStreamAdapter.setList(list);
                NewsStreamView.this.mNewsStreamAdapter.notifyDataSetChanged();
                // The refresh view can be null, so both callbacks check before stopping the
                // spinner.
                if (NewsStreamView.this.mRefreshView != null)
                {
                    NewsStreamView.this.mRefreshView.setRefreshing(false);
                }
            }

            @Override
            public void onModuleLoadFailed(String error)
            {
                showError();
                LogUtil.d(TAG, ">>Module load failed: " + error);
                if (NewsStreamView.this.mRefreshView != null)
                {
                    NewsStreamView.this.mRefreshView.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onTabClicked(boolean isCurrentTab)
    {
        if (recyclerView != null)
        {
            if (isCurrentTab)
            {
                recyclerView.stopScroll();
                // Scrolls up by 1.4 times the current offset so the smooth scroll reaches the top.
                // For example, an offset of 1000 gives smoothScrollBy(0, -1400), and scrolling
                // stops at the top edge. It only happens when the tapped tab is already showing.
                recyclerView.smoothScrollBy(0,
                        (int) ((recyclerView.computeVerticalScrollOffset() * -1) * 1.4));
            }
        }
    }

    @Override
    public void onTabSelected()
    {
        Resources res = getResources();

        NewsTracker.getInstance().trackEvent(res.getString(R.string.ga_category_header),
                res.getString(R.string.ga_action_tap_catch_up),
                null);
    }

    @Override
    public void onTabScroll()
    {
        Resources res = getResources();

        NewsTracker.getInstance().trackEvent(res.getString(R.string.ga_category_feed),
                res.getString(R.string.ga_action_swipe),
                res.getString(R.string.ga_label_direction_right));
    }

    @Override
    protected String getGACategory()
    {
        return getResources().getString(R.string.ga_category_feed);
    }

    @Override
    public void onFabClicked(FloatingActionButton fab)
    {
        // Do nothing
    }

    /**
     * Gives every row a small side margin, the first row and anchored rows a large top margin, and
     * the last row a large bottom margin.
     */
    private class NewsStreamDecoration extends RecyclerView.ItemDecoration
    {
        private int mMargin;
        private int mLargeMargin;

        public NewsStreamDecoration()
        {
            final Resources res = NewsStreamView.this.getContext().getResources();
            // Both margins are read once, when the decoration is built, and truncated to whole
            // pixels.
            mLargeMargin = (int) res.getDimension(R.dimen.margin_large);
            mMargin = (int) res.getDimension(R.dimen.margin_small);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // First item and anchored items get a large top margin
            if (parent.getChildAdapterPosition(view) == 0
                    || ((BaseModuleViewHolder) parent.getChildViewHolder(view)).hasAnchor())
            {
                outRect.top = mLargeMargin;
            }
            else
            {
                outRect.top = 0;
            }
            outRect.right = outRect.left = mMargin;

            // Last item should have a large bottom margin
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
            {
                outRect.bottom = mLargeMargin;
            }
        }
    }
}
