package com.velvera.news.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velvera.offlinecache.view.CachedWebView;

/**
 * The article web view. Pages load through CachedWebView, so a cached copy shows when offline, and
 * the listener hears whether the page loaded or failed.
 */
public class NewsWebView extends FrameLayout {

    public interface WebLoadListener {
        void onPageSuccess();
        void onPageError();
    }

    private final CachedWebView mWebView;
    private WebLoadListener mListener;
    private String mUrl;
    private boolean mHasError;

    public NewsWebView(Context context) {
        this(context, null);
    }

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new CachedWebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new NewsWebViewClient());
    }

    /**
     * The page's own url, or the requested one while a cached copy (loaded without its url) shows.
     */
    public String getUrl() {
        String url = mWebView.getUrl();
        return url != null && url.startsWith("http") ? url : mUrl;
    }

    public void loadUrl(String url, WebLoadListener listener) {
        mListener = listener;
        mUrl = url;
        mWebView.loadUrl(url);
    }

    public void reload() {
        if (mUrl != null) {
            mWebView.loadUrl(getUrl());
        }
    }

    /**
     * Steps back in the page history; false when there is nothing to go back to.
     */
    public boolean goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    private class NewsWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mHasError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!mHasError && mListener != null) {
                mListener.onPageSuccess();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mHasError = true;
            if (mListener != null) {
                mListener.onPageError();
            }
        }
    }
}
