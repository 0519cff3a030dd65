/*
 * Base alert stream view. It inflates its layout into itself, fills a RecyclerView through the
 * adapter returned by the overridable getStreamAdapter, and loads data from SaltNPepaClient with
 * buckets first and alerts second. A successful alert load lands in displayAlerts and a failed one
 * in onAlertLoadFailed, and both stop the refresh indicator when it exists; subclasses change what
 * is loaded by overriding loadAlerts. As a tab page it shows or hides the floating button, sends
 * tracking events, and scrolls back to the top when its tab is tapped again.
 */
package com.velvera.news.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.AlertSettingsActivity;
import com.velvera.news.activity.base.BaseTabActivity;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.controller.SaltNPepaClient;
import com.velvera.news.data.model.saltnpepa.Alert;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.ui.adapter.AlertStreamAdapter;
import com.velvera.news.util.DustbusterTracker;
import com.velvera.news.util.EZ;
import com.velvera.toolkit.util.LogUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class AlertStreamView extends RefreshStreamView
    implements BaseTabActivity.TabPageListener, SaltNPepaClient.AlertListener {

    private static final String TAG = LogUtil.makeLogTag(AlertStreamView.class);

    protected RecyclerView recyclerView;
    protected AlertStreamAdapter mAlertStreamAdapter;

    public AlertStreamView(Context context) {
        this(context, null);
    }

    public AlertStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating here with this view as root makes the child views exist before onFinishInflate
        // looks them up.
        inflate(context, R.layout.master_alerts_stream, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = UIUtil.findView(this, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter has to be in place before loading starts, because the load callbacks write
        // into mAlertStreamAdapter.
        mAlertStreamAdapter = getStreamAdapter();
        recyclerView.setAdapter(mAlertStreamAdapter);

        DustbusterTracker.getInstance().trackScreenView("alert-stream");

        // Passes false for the first load, while onRefreshStream passes true.
        loadBucketsAndAlerts(false);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Any redraw request also makes the adapter rebind its rows.
        mAlertStreamAdapter.notifyDataSetChanged();
    }

    public AlertStreamAdapter getStreamAdapter() {
        return new AlertStreamAdapter();
    }

    @Override
    public void onRefreshStream() {
        loadBucketsAndAlerts(true);
    }

    @Override
    public void onFabClicked(FloatingActionButton fab) {
        NewsTracker.getInstance().trackEvent(getResources().getString(R.string.ga_category_fab),
                getResources().getString(R.string.ga_action_tap_settings), null);
        // The floating button is passed along with the activity when the settings screen is
        // started.
        AlertSettingsActivity.startIntent(EZ.getActivityFromContextWrapper(getContext()), fab);
    }

    // Buckets are loaded first, then the alerts.
    private void loadBucketsAndAlerts(final boolean hideLoading) {
        // Only success moves on to loadAlerts. The bucket list itself is ignored, and a failure
        // shows the error view without asking for alerts.
        SaltNPepaClient.getInstance(getContext()).getBuckets(hideLoading, new SaltNPepaClient.BucketListener() {
            @Override
            public void onBucketLoadSuccess(List<Bucket> buckets) {
                loadAlerts(hideLoading);
            }

            @Override
            public void onBucketLoadFailed(String message) {
                showError();
            }
        });
    }

    // Overridable
    protected void loadAlerts(boolean hideLoading) {
        SaltNPepaClient.getInstance(getContext()).getAlerts(hideLoading, this);
    }

    // AlertListener
    @Override
    public void onAlertLoadSuccess(List<Alert> alertList) {
        displayAlerts(alertList);
    }

    @Override
    public void onAlertLoadFailed(String message) {
        showError();
        LogUtil.d(TAG, ">>Alert load failed: " + message);
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }
    }

    protected void displayAlerts(List<Alert> alertList) {
        //After successfully loading show the stream view
        showStream();
        // Replaces the adapter's whole list and rebinds every row rather than updating single
        // items.
        mAlertStreamAdapter.setList(alertList);
        mAlertStreamAdapter.notifyDataSetChanged();
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }
    }

    // TabPageListener
    @Override
    public void onTabSelected() {
        LogUtil.d(TAG, "OnTabSelect");
        // Becoming the visible tab brings the floating button back, which onTabScroll hides.
        showFab();
        Resources resources = getResources();
        NewsTracker.getInstance().trackEvent(resources.getString(R.string.ga_category_header), resources
                .getString(R.string.ga_action_tap_my_alerts), null);

        DustbusterTracker.getInstance().trackModuleImpressions();
    }

    @Override
    public void onTabScroll() {
        LogUtil.d(TAG, "OnTabScroll");
        hideFab();

        Resources resources = getResources();
        NewsTracker.getInstance().trackEvent(resources.getString(R.string.ga_category_alerts), resources
                .getString(R.string.ga_action_swipe), resources.getString(R.string.ga_label_direction_left));
    }

    @Override
    public void onTabClicked(boolean alreadySelected) {
        if (recyclerView != null && alreadySelected) {
            recyclerView.stopScroll();
            // Scroll back to the top, 40% beyond the current offset
            recyclerView.smoothScrollBy(0, (int)(recyclerView.computeVerticalScrollOffset() * -1 * 1.4));
        }
    }

    @Override
    protected String getGACategory() {
        // Supplies the alerts tracking category string to RefreshStreamView.
        return getResources().getString(R.string.ga_category_alerts);
    }
}
