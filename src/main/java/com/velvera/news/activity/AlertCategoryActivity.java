/*
 * Shows one alert category and lets the user follow it. startIntent passes the category as a
 * serializable Bucket extra. onCreate reads it back before it builds the stream view and the
 * toolbar, because both need it. The follow state is kept in Prefs under the bucket id.
 * onPrepareOptionsMenu reads that state to decide whether the follow item is shown. The follow
 * item, the snackbar undo and the two public button callbacks write it, and then refresh the menu
 * or tell the stream view.
 */
package com.velvera.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.base.BaseActivity;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.ui.view.AlertCategoryStreamView;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows content for an individual alert category
 */
public class AlertCategoryActivity extends BaseActivity {

    /**
     * Intent extra key that startIntent writes the Bucket under and onCreate reads it from.
     */
    private static final String KEY_BUCKET = "KEY_BUCKET";

    private Bucket mBucket;

    private AlertCategoryStreamView alertCategoryView;

    public static void startIntent(Activity activity, Bucket bucket) {
        Intent intent = new Intent(activity, AlertCategoryActivity.class);
        intent.putExtra(KEY_BUCKET, bucket);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_category);
        // This must run before the stream view and toolbar are built, because both read mBucket.
        // Callers are expected to launch through startIntent so that the extra is present.
        mBucket = (Bucket) getIntent().getSerializableExtra(KEY_BUCKET);

        ViewGroup layout = UIUtil.findView(this, R.id.activity_alert_category_layout);
        // The view is built from the bucket and the activity's root layout. It is kept in a field
        // so that the follow and undo actions can notify it later.
        alertCategoryView = new AlertCategoryStreamView(mBucket, layout);
        alertCategoryView.show();

        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = UIUtil.findView(AlertCategoryActivity.this, R.id.activity_alert_category_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mBucket.getDisplayName());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.alert_category_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This only changes the menu when the category is already followed. Otherwise the follow
        // item keeps the visibility it was inflated with. The invalidateOptionsMenu calls
        // elsewhere rebuild the menu, so this check runs again with the stored value.
        boolean enabled = Prefs.isAlertCategoryEnabled(this, mBucket.getId());
        if (enabled) {
            MenuItem itemFollow = menu.findItem(R.id.alert_category_menu_follow);
            itemFollow.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Following stores the state, shows an undo snackbar and hides the item in place
            // without rebuilding the menu. It then tells the stream view.
            case R.id.alert_category_menu_follow:
                Prefs.setAlertCategoryEnabled(this, mBucket.getId(), true);
                showSnackbar();
                item.setVisible(false);
                alertCategoryView.onFollowCategory();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a long snackbar whose text includes the category name and that carries an undo
     * action.
     */
    private void showSnackbar() {
        ViewGroup layout = UIUtil.findView(AlertCategoryActivity.this, R.id.activity_alert_category_layout);
        Snackbar bar = Snackbar.make(layout, getString(R.string.subscribed_to, mBucket.getDisplayName()), Snackbar.LENGTH_LONG);
        bar.setActionTextColor(getResources().getColor(R.color.white));
        // The undo reverses the follow action. It clears the stored state, rebuilds the menu so
        // the follow item's visibility is worked out again, and tells the stream view about the
        // unfollow.
        bar.setAction(R.string.undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.setAlertCategoryEnabled(v.getContext(), mBucket.getId(), false);
                invalidateOptionsMenu();
                alertCategoryView.onUnfollowCategory();
            }
        });

        // Restyles the action text by finding its TextView inside the snackbar's own view.
        TextView actionTextView = UIUtil.findView(bar.getView(), R.id.snackbar_action);
        actionTextView.setTextAppearance(AlertCategoryActivity.this, R.style.text_h6_white);
        bar.show();
    }

    /**
     * Unlike the follow menu item, this and onUnsubscribeButtonClicked only store the state and
     * refresh the menu. They show no snackbar and do not notify the stream view.
     */
    public void onSubscribeButtonClicked() {
        Prefs.setAlertCategoryEnabled(this, mBucket.getId(), true);
        invalidateOptionsMenu();
    }

    public void onUnsubscribeButtonClicked() {
        Prefs.setAlertCategoryEnabled(this, mBucket.getId(), false);
        invalidateOptionsMenu();
    }

}
