/*
 * startIntent puts the url in an extra. onCreate reads it, shows it as the toolbar title and loads
 * it into NewsWebView. Back steps through the page's own history before leaving, while the up
 * button closes the screen at once.
 */
package com.velvera.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.velvera.news.R;
import com.velvera.news.activity.base.BaseActivity;
import com.velvera.news.ui.view.NewsWebView;

/**
 * Shows a page (e.g. the privacy policy) in the app, under a toolbar with an up button.
 */
public class WebActivity extends BaseActivity {
    /**
     * Extra key shared by startIntent and onCreate.
     */
    private static final String KEY_URL = "KEY_URL";

    private NewsWebView mWebView;

    public static void startIntent(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar toolbar = findViewById(R.id.web_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String url = getIntent().getStringExtra(KEY_URL);
        getSupportActionBar().setTitle(url);
        mWebView = findViewById(R.id.web_view);
        // A null listener, so whether the page loaded or failed is not reported to this screen.
        mWebView.loadUrl(url, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // goBack returns false once no history is left; only then does back close the screen.
        if (!mWebView.goBack()) {
            super.onBackPressed();
        }
    }
}
