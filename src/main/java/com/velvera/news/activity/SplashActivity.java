/*
 * Routes each app launch. A launch carrying a URL extra, or a VIEW intent with data, opens that
 * page in DetailActivity over Main, and any other launch opens Main. A link that arrives while the
 * application reports more than one open activity is routed at once; otherwise the splash
 * animation plays first. Pausing hides the splash and moves routing to onResume, and each route
 * ends by finishing this activity.
 */
package com.velvera.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.application.NewsApplication;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.controller.share.NewsShareable;
import com.velvera.news.ui.view.SplashView;
import com.velvera.toolkit.sharmo.Shareable;

public class SplashActivity extends AppCompatActivity {

    public static final String KEY_URL = "KEY_URL";
    private static final String KEY_SHAREABLE = "KEY_SHAREABLE";

    SplashView mSplashView;

    /**
     * Set in onPause and never cleared. It makes the animation callback skip routing, and makes
     * onResume route instead.
     */
    private boolean mIsPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashView = UIUtil.findView(this, R.id.splash_view);

        // The animation is skipped only for links while other activities are open; any other
        // launch still shows the splash.
        if (isDeepLink() && isAppOpenPreviously()) {
            startNextActivity();
        } else {
            mSplashView.startAnimation(new SplashView.SplashCallback() {
                @Override
                public void onSplashAnimationComplete() {
                    if (!mIsPaused) {
                        startNextActivity();
                    }
                }
            });
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, Main.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finished so that back from Main does not return to the splash.
        finish();
    }


    @Override
    protected void onPause() {
        mIsPaused = true;
        // Hidden so the splash is not shown again when the activity resumes and routes.
        mSplashView.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsPaused) {
            startNextActivity();
        }
    }

    private boolean isDeepLink() {
        Intent launchIntent = getIntent();
        // A URL extra from buildUrlIntent, or a VIEW action with a data URI, counts as a deep
        // link.
        return hasUrlExtra(getIntent()) || hasViewActionAndData(launchIntent);
    }

    private boolean hasUrlExtra(Intent intent) {
        return intent.hasExtra(KEY_URL);
    }

    private boolean isAppOpenPreviously() {
        NewsApplication application = (NewsApplication) getApplication();
        return application.getNumActivitiesOpen() > 1;
    }

    private boolean hasViewActionAndData(Intent intent) {
        return intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) && intent.getData() != null;
    }

    private void startNextActivity() {
        Intent launchIntent = getIntent();
        // The URL extra is checked before the VIEW data, so an intent that carries both opens the
        // extra's URL.
        if (hasUrlExtra(launchIntent)) {
            String url = getIntent().getExtras().getString(KEY_URL);
            Shareable shareable = (Shareable) getIntent().getExtras().getSerializable(KEY_SHAREABLE);
            launchWebView(shareable, url);
            // The push-notification open is tracked only when the shareable has text, which
            // becomes the event label.
            if (!TextUtils.isEmpty(shareable.getText())) {
                NewsTracker.getInstance()
                        .trackEvent(getString(R.string.ga_category_header),
                                getString(R.string.ga_action_open_push_notification),
                                shareable.getText());
            }
        } else if (hasViewActionAndData(launchIntent)) {
            String dataUrl = launchIntent.getData().toString();
            NewsTracker.trackNewsPageView(dataUrl, "open_in_news");
            // A VIEW link carries no shareable, so one is built from the link itself for the
            // detail screen.
            launchWebView(new NewsShareable("", dataUrl), dataUrl);
        } else {
            startMainActivity();
        }
    }

    public static Intent buildUrlIntent(Context context, String url, Shareable shareable) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(SplashActivity.KEY_URL, url);
        intent.putExtra(SplashActivity.KEY_SHAREABLE, shareable);
        // setFlags replaces any flags already set. REORDER_TO_FRONT brings a running splash
        // forward instead of starting another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    private void launchWebView(Shareable shareable, String url) {
        Intent mainActivityIntent = new Intent(SplashActivity.this, Main.class);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Main is started first, without animation, so DetailActivity opens on top of it and back
        // leads to Main. The splash then finishes.
        startActivity(mainActivityIntent);
        DetailActivity.startIntent(SplashActivity.this, shareable, url, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        finish();
    }
}
