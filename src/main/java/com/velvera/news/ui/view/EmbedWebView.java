/*
 * A progress web view for embedded module content that hands most navigations to DetailActivity
 * instead of loading them in place. loadUrlWithModule stores the module whose content the detail
 * screen will receive and clears the click flag. A touch listener on the inner web view records
 * whether a hit-test result exists and consumes drag events. The web view client then checks the
 * URL and that flag to allow an in-place load, open the URL in DetailActivity, or drop it.
 */
package com.velvera.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.velvera.news.activity.DetailActivity;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.util.EZ;
import com.velvera.toolkit.ui.view.ProgressWebView;
import com.velvera.toolkit.util.LogUtil;

public class EmbedWebView extends ProgressWebView
{
    private static final String TAG = LogUtil.makeLogTag(EmbedWebView.class);

    Module module;
    /**
     * Set by the touch listener and read when a navigation is intercepted; reset for each module
     * load.
     */
    boolean didClick = false;

    public EmbedWebView(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    public EmbedWebView(Context context)
    {
        this(context, null);
    }

    @Override
    public boolean loadUrl(String url)
    {
        return super.loadUrl(url);
    }

    public boolean loadUrlWithModule(String url, Module module)
    {
        this.module = module;

        // Each new page starts as "not clicked", so its own automatic navigations are not taken as
        // user taps.
        didClick = false;

        return super.loadUrl(url);
    }

    @Override
    protected void setWebDefaults()
    {
        super.setWebDefaults();

        setWebViewClient(new EmbedWebViewClient());
        webView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                WebView.HitTestResult result = webView.getHitTestResult();

                didClick = result != null;

                // Consuming ACTION_MOVE stops the embedded content from scrolling under a drag;
                // other actions fall through to the web view.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
                {
                    return true;
                }

                return false;
            }
        });
    }

    private class EmbedWebViewClient extends DefaultWebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            // Instagram links load in place unless the user clicked
            if (EZ.isInstagramUrl(url) && !didClick)
            {
                return false;
            }

            // Don't load vine links in the in-app webview
            if (!EZ.isVineUrl(url))
            {
                // Needs a module set through loadUrlWithModule, since its content is passed to the
                // detail screen.
                DetailActivity.startIntent(EZ.getActivityFromContextWrapper(webView.getContext()), module.getContent(), url);
            }

            // Returning true stops the web view from loading the URL itself, whether the URL was
            // opened in DetailActivity or dropped.
            return true;
        }
    }
}
