package com.velvera.toolkit.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a horizontal progress bar over its top edge while a page loads.
 */
public class ProgressWebView extends FrameLayout {

    protected WebView webView;
    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setWebDefaults();
    }

    /**
     * Loads the url; returns false, loading nothing, when it is empty.
     */
    public boolean loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        webView.loadUrl(url);
        return true;
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    /**
     * Called from the constructor: JavaScript and DOM storage on, progress shown, pages kept in
     * this view. Subclasses may install their own client after calling super.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void setWebDefaults() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        setWebViewClient(new DefaultWebViewClient());
    }

    /**
     * Shows the progress bar from the start of a page load to its end.
     */
    public class DefaultWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
