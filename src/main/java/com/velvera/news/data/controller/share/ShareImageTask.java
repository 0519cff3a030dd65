/*
 * Wraps an image share in an AsyncTask. A progress dialog opens on the UI thread, and the image
 * view's picture is rendered with the credit and caption into a branded PNG in the background. The
 * result is then handed to NewsShareManager together with the Shareable. The steps run in order:
 * onPreExecute, then doInBackground, then onPostExecute.
 */
package com.velvera.news.data.controller.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velvera.news.R;
import com.velvera.news.util.ScreenshotHelper;
import com.velvera.toolkit.sharmo.Shareable;

public class ShareImageTask extends AsyncTask<Void, Void, Void> {
  private Activity activity;
  private Shareable shareable;
  private ProgressDialog progressDialog;
  private Uri attachmentUri;
  private ImageView view;
  private boolean hasDrawable;
  private String caption;
  private String credit;

  public ShareImageTask(Activity activity, Shareable shareable, ImageView view, String credit, String caption) {
    hasDrawable = false;
    this.activity = activity;
    this.shareable = shareable;
    this.view = view;
    this.credit = credit;
    this.caption = caption;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading));
    // The drawable is checked here, on the UI thread, before doInBackground starts. When it is
    // null, no PNG is made and attachmentUri stays null when it reaches the share call.
    hasDrawable = view.getDrawable() != null;
  }

  @Override
  protected Void doInBackground(Void... voids) {
    if (view != null && hasDrawable) {
      attachmentUri = ScreenshotHelper.convertImageToBrandedPng(view, credit, caption);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    // If the activity is finishing, the method returns early, so the dialog is not dismissed and
    // nothing is shared.
    if (activity.isFinishing()) {
      return;
    }
    progressDialog.dismiss();
    NewsShareManager.share(activity, shareable, attachmentUri);
  }
}
