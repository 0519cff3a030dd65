/*
 * show records that the dialog was shown and sets the article countdown to -1 before the dialog
 * appears. That bookkeeping therefore holds whether the user rates, declines or dismisses it. Rate
 * opens this package's store page in the store app, falling back to the store's web page when
 * nothing handles the market scheme.
 */
package com.velvera.news.ui.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.velvera.news.R;
import com.velvera.news.data.prefs.Prefs;

/**
 * Asks the user to rate the app in the store. Showing it records that it was shown and ends the
 * article countdown, so it is shown once.
 */
public class RateDialog {
    private static final String MARKET_URL = "market://details?id=";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    private final Context mContext;

    public RateDialog(Context context) {
        mContext = context;
    }

    public void show() {
        Prefs.setRateDialogShown(mContext, true);
        // The countdown stays at -1 until the debug screen's reset sets it back to
        // DEFAULT_REMAINING_ARTICLES and clears the shown flag.
        Prefs.setRemainingArticlesBeforeRate(mContext, -1);

        new AlertDialog.Builder(mContext)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore();
                    }
                })
                .setNegativeButton(R.string.rate_dialog_no_thanks, null)
                .show();
    }

    private void openStore() {
        String packageName = mContext.getPackageName();
        // startActivity throws ActivityNotFoundException when no app handles the market scheme;
        // the https page is then opened instead.
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + packageName)));
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URL + packageName)));
        }
    }
}
