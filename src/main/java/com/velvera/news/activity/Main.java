/*
 * Main tabbed screen with a news tab and an alerts tab. It also drives the tracker session and
 * handles app resets. onCreate starts a new tracker session, onPause records module impressions
 * and moves the tracker to the background, and onResume brings it back to the foreground. When an
 * intent handed to handleIntent carries resetApplication, the method prepares the environments
 * again, expires both content clients, and restarts the app.
 */
package com.velvera.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.velvera.news.BuildConfig;
import com.velvera.news.R;
import com.velvera.news.activity.base.BaseTabActivity;
import com.velvera.news.data.controller.NewsCMSClient;
import com.velvera.news.data.controller.SaltNPepaClient;
import com.velvera.news.data.prefs.Environments;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.ui.view.RateDialog;
import com.velvera.news.util.DustbusterTracker;
import com.velvera.toolkit.util.EZUtil;
import com.urbanairship.google.PlayServicesUtils;

public class Main extends BaseTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new tracker session is started each time this activity is created, before the layout
        // and tabs are set up.
        DustbusterTracker.getInstance().startNewSession(this);
        setContentView(R.layout.activity_main);
        setupTabs();

        // The rate dialog opens only when the remaining-article count is exactly zero.
        if (Prefs.getRemainingArticlesBeforeRate(this) == 0) {
            new RateDialog(this).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (PlayServicesUtils.isGooglePlayStoreAvailable(getApplicationContext())) {
            // Play Services errors are handled only when the Play Store is present on the device.
            PlayServicesUtils.handleAnyPlayServicesError(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Impressions are recorded before the tracker is told the app has gone to the background.
        DustbusterTracker.getInstance().trackModuleImpressions();
        DustbusterTracker.getInstance().onAppBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onAppBackground in onPause.
        DustbusterTracker.getInstance().onAppForeground(this);

        // Force the alerts tab view to redraw
        View view = getViewAt(1);
        // Index 1 is the second entry in getTabIds, the alerts layout. The null check skips the
        // redraw when no view comes back.
        if (view != null) {
            view.invalidate();
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        // On reset, this clears cached client data and Glide's memory cache, finishes, starts a
        // fresh Main with CLEAR_TOP, and then exits the process with status 0, so no in-memory
        // state carries over.
        if (EZUtil.getBooleanExtra(intent, "resetApplication", false)) {
            Environments.prepareEnvironments(getApplicationContext());

            NewsCMSClient.getInstance(this).expire();
            SaltNPepaClient.getInstance(this).expire();
            Glide.get(this).clearMemory();
            System.gc();

            finish();
            Intent i = new Intent(this, Main.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            Runtime.getRuntime().exit(0);
        }
    }

    @Override
    protected int[] getTabIds() {
        return new int[] {
                R.layout.tab_news,
                R.layout.tab_alerts
        };
    }

    @Override
    protected int[] getTabViewIds() {
        // The right tab's view layout depends on whether onboarding is complete, read from Prefs
        // each time this is called.
        return new int[] {
                R.layout.tab_main_left,
                (Prefs.isOnBoardingComplete(this)) ? R.layout.tab_main_right_2 : R.layout.tab_main_right_1
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // The alpha item, which opens DebugSettingsActivity, is removed unless the build enables
        // the environment picker. The release build config sets that flag to false.
        if (!BuildConfig.SHOW_ENVIRONMENT_PICKER) {
            menu.removeItem(R.id.action_alpha);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_settings:
                SettingsActivity.startIntent(this);
                return true;
            case R.id.action_alpha:
                DebugSettingsActivity.startIntent(this);
                return true;
            default:
                // Items not handled here return false without reaching the superclass handler.
                return false;
        }
    }

}
