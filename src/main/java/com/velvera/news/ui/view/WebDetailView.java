/*
 * Detail screen that loads a URL into an embedded web view, shows a share button while the page is
 * good, and swaps in an error view with a reload button when loading fails. populateFrom stores
 * the item to share, appends the mobile-app parameter to the URL and loads it. The load listener
 * then toggles the share button and error view on success or failure. Back presses go first to the
 * web view's goBack; only when that returns false is the share button hidden and false returned.
 * Construction may open a rating dialog.
 */
package com.velvera.news.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.controller.share.NewsShareManager;
import com.velvera.news.data.prefs.Environments;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.util.DustbusterTracker;
import com.velvera.toolkit.sharmo.Shareable;
import com.velvera.toolkit.util.AnimationListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Detail view for a web destination.  Shows the page and checks for error.
 */
public class WebDetailView extends DetailView {

    private NewsWebView mWebView;
    private View mWebViewContainer;
    private View mErrorView;
    private Shareable mShareable;
    private FloatingActionButton mShareButton;
    private Animation mShareReveal;
    private Animation mShareHide;

    public WebDetailView(Context context) {
        this(context, null);
    }

    public WebDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the module layout into this view and looks up the children right away, so they
        // exist from construction.
        inflate(context, R.layout.detail_module_web, this);
        mWebView = UIUtil.findView(this, R.id.webview);

        mShareButton = UIUtil.findView(this, R.id.share_button);
        mShareReveal = AnimationUtils.loadAnimation(context, R.anim.fab_scale_in);
        mShareHide = AnimationUtils.loadAnimation(context, R.anim.fab_scale_out);

        mShareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareable != null) {
                    NewsTracker.getInstance().trackEvent(getResources().getString(R.string.ga_category_fab), getResources().getString(R.string.ga_action_tap_open_share), null);
                    // Nothing happens until populateFrom supplies a shareable. The share uses the
                    // web view's current URL rather than the URL passed to populateFrom.
                    NewsShareManager.shareShareable((Activity) v.getContext(), mShareable, mWebView.getUrl(), null);
                    DustbusterTracker.getInstance().trackBpageShare(mWebView.getUrl(), "subbuzz");
                }
            }
        });

        // Hidden until populateFrom or a successful load reveals it.
        mShareButton.setVisibility(GONE);

        mWebViewContainer = UIUtil.findView(this, R.id.webview_container);

        mErrorView = UIUtil.findView(this, R.id.error_view);

        if (mErrorView != null) {
            Button errorButton = UIUtil.findView(this, R.id.error_refresh);
            errorButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads the web view's current page.
                    mWebView.reload();
                }
            });
        }

        // Ask for a rating once the remaining article count reaches zero
        if (Prefs.getRemainingArticlesBeforeRate(getContext()) == 0) {
            new RateDialog(getContext()).show();
        }
    }

    private void showError() {
        mErrorView.setVisibility(VISIBLE);
        mWebViewContainer.setVisibility(GONE);
    }

    private void hideError() {
        mErrorView.setVisibility(GONE);
        mWebViewContainer.setVisibility(VISIBLE);
    }

    private void showShare() {
        if (mShareReveal != null && mShareButton != null) {
            // Animates only on a change from not visible, so repeated calls from populateFrom and
            // onPageSuccess do not restart the reveal.
            if (mShareButton.getVisibility() != VISIBLE) {
                mShareButton.setVisibility(VISIBLE);
                mShareButton.startAnimation(mShareReveal);
            }
        }
    }

    private void hideShare() {
        if (mShareHide != null && mShareButton != null) {
            // Skips if already GONE; visibility becomes GONE only when the scale-out ends.
            if (mShareButton.getVisibility() != GONE) {
                mShareHide.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mShareButton.setVisibility(GONE);
                    }
                });
                mShareButton.startAnimation(mShareHide);
            }
        }
    }

    @Override
    public void populateFrom(Shareable shareable, String url) {
        mShareable = shareable;
        // Resets to a clean state before loading, with the error hidden and share shown.
        hideError();
        showShare();

        final String mobileAppUrl = Environments.appendMobileAppParam(url);
        mWebView.loadUrl(mobileAppUrl, new NewsWebView.WebLoadListener() {
            @Override
            public void onPageSuccess() {
                showShare();
                hideError();
            }

            @Override
            public void onPageError() {
                hideShare();
                showError();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // When goBack reports true, the press is consumed here.
        if (mWebView.goBack()) {
            return true;
        }

        // Hides share and returns false so the caller handles the back press.
        hideShare();
        return false;
    }
}
