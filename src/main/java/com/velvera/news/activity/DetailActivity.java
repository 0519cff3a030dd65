/*
 * Shows a Shareable item and its URL in a WebDetailView that fills the activity. startIntent packs
 * both into the intent, with optional flags. handleUrl reads them back and passes them to the view
 * at creation, and again when a new intent reaches the running instance, so the same view is
 * filled again rather than a new activity being opened.
 */
package com.velvera.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvera.news.R;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.ui.view.DetailView;
import com.velvera.news.ui.view.WebDetailView;
import com.velvera.toolkit.sharmo.Shareable;

public class DetailActivity extends Activity {

    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_SHAREABLE = "KEY_SHAREABLE";
    private DetailView mDetailView;

    /**
     * The short form passes flags of 0, which adds no flags to the intent.
     */
    public static void startIntent(Context context, Shareable shareable, String url) {
        startIntent(context, shareable, url, 0);
    }

    public static void startIntent(
            Context context,
            Shareable shareable,
            String url,
            int flags
    ) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(KEY_SHAREABLE, shareable);
        intent.putExtra(KEY_URL, url);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDetailView = new WebDetailView(this);
        setContentView(mDetailView);

        handleUrl();
    }

    private void handleUrl() {
        String url = getIntent().getStringExtra(KEY_URL);
        Shareable shareable =
                (Shareable) getIntent().getSerializableExtra(KEY_SHAREABLE);
        // Both values come straight from the extras. A URL or shareable missing from the intent
        // reaches the view as null.
        mDetailView.populateFrom(shareable, url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that handleUrl reads the new extras and not the original
        // launch intent.
        setIntent(intent);
        handleUrl();
    }

    @Override
    public void onBackPressed() {
        // The back tap is tracked every time, whether or not the activity then closes.
        NewsTracker
                .getInstance()
                .trackEvent(
                        getString(R.string.ga_category_navbar),
                        getString(R.string.ga_action_tap_back),
                        null
                );

        // The detail view gets the first chance to handle back. The activity closes only when the
        // view returns false.
        if (!mDetailView.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
