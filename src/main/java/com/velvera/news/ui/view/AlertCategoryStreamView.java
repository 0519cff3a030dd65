/*
 * Shows the alert stream for a single category inside AlertCategoryActivity. When the loaded list
 * is empty, it swaps itself out of the parent for one of two empty-state views, chosen by whether
 * the category is followed. Each empty view's button calls the activity's subscribe or unsubscribe
 * handler and then swaps in the other empty view. onFollowCategory and onUnfollowCategory let the
 * activity make the same switch while the stream has no items.
 */
package com.velvera.news.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.AlertCategoryActivity;
import com.velvera.news.data.controller.SaltNPepaClient;
import com.velvera.news.data.model.saltnpepa.Alert;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.ui.adapter.AlertCategoryStreamAdapter;
import com.velvera.news.ui.adapter.AlertStreamAdapter;
import com.velvera.toolkit.util.LogUtil;

import java.util.List;

/**
 * "News">Alerts Tab>Category Stream
 */
public class AlertCategoryStreamView extends AlertStreamView {

    private static final String TAG = LogUtil.makeLogTag(AlertCategoryStreamView.class);

    private ViewGroup parent;
    private View emptyView;
    private View emptyViewSubscribed;

    private Bucket bucket;

    public AlertCategoryStreamView(Bucket bucket, ViewGroup parent) {
        super(parent.getContext(), null);
        this.bucket = bucket;
        this.parent = parent;
        // The empty-state buttons cast the parent's context to AlertCategoryActivity, so any other
        // host is rejected at construction.
        if (!(parent.getContext() instanceof AlertCategoryActivity)) {
            throw new RuntimeException("AlertCategoryStreamView must be attached to AlertCategoryActivity");
        }
    }

    public void show() {
        this.parent.addView(this);
        // Set up the stream right away after attaching
        onFinishInflate();
        // The floating action button from the shared stream layout is hidden on the category
        // screen.
        UIUtil.findView(this, R.id.fab).setVisibility(GONE);
    }

    // AlertStream overrides
    @Override
    public AlertStreamAdapter getStreamAdapter() {
        return new AlertCategoryStreamAdapter();
    }

    @Override
    protected void loadAlerts(boolean hideLoading) {
        // Fetches only this bucket's alerts, and the results come back through this view's
        // AlertListener callbacks.
        SaltNPepaClient.getInstance(getContext()).getAlertsForBucket(hideLoading, bucket, this);
    }

    public void onFollowCategory() {
        // If the alert stream is empty, show the "stay tuned" message
        if (mAlertStreamAdapter.getItemCount() == 0) {
            showEmptyViewSubscribed();
        }
    }

    public void onUnfollowCategory() {
        // If the alert stream is empty, show the "subscribe to get future notification"
        if (mAlertStreamAdapter.getItemCount() == 0) {
            showEmptyView();
        }
    }

    @Override
    protected void displayAlerts(List<Alert> alertList) {
        // The empty view is chosen by the stored follow flag, and super still runs so the adapter
        // gets the empty list and the refresh indicator stops.
        if (alertList.isEmpty()) {
            if (Prefs.isAlertCategoryEnabled(getContext(), bucket.getId())) {
                showEmptyViewSubscribed();
            } else {
                showEmptyView();
            }
        }
        super.displayAlerts(alertList);
    }

    private void showEmptyView() {
        // The stream and both empty views are removed first, so after this call the newly inflated
        // subscribe view is the only one of the three left in parent.
        parent.removeView(this);
        parent.removeView(emptyViewSubscribed);
        parent.removeView(emptyView);

        emptyView = LayoutInflater.from(getContext()).inflate(
            R.layout.empty_alert_category, parent, false);
        parent.addView(emptyView);

        UIUtil.findView(emptyView, R.id.empty_alert_category_subscribe).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // We need to manually toggle the Subscribe button in the menu
                // because this empty view is acting as a replacement for the stream
                ((AlertCategoryActivity) parent.getContext()).onSubscribeButtonClicked();
                // Switches straight to the stay-tuned view, since the stream is already known to
                // be empty.
                showEmptyViewSubscribed();
            }
        });

        TextView messageTextView = UIUtil.findView(emptyView, R.id.empty_alert_category_message);
        messageTextView.setText(getContext().getString(R.string.subscribe_to_get_future_notifications, bucket.getDisplayName()));
    }

    private void showEmptyViewSubscribed() {
        // Works as the mirror of showEmptyView, and here the unsubscribe button leads back to the
        // subscribe view.
        parent.removeView(this);
        parent.removeView(emptyView);
        parent.removeView(emptyViewSubscribed);

        emptyViewSubscribed = LayoutInflater.from(getContext()).inflate(
            R.layout.empty_alert_category_stay_tuned, parent, false);
        parent.addView(emptyViewSubscribed);

        UIUtil.findView(emptyViewSubscribed, R.id.empty_alert_category_stay_tuned_unsubscribe).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AlertCategoryActivity) parent.getContext()).onUnsubscribeButtonClicked();
                showEmptyView();
            }
        });

        TextView messageTextView = UIUtil.findView(emptyViewSubscribed, R.id.empty_alert_category_stay_tuned_message);
        messageTextView.setText(getContext().getString(R.string.you_will_receive_future_notifications, bucket.getDisplayName()));
    }
}
