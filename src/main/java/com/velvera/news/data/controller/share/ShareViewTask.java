/*
 * Takes a screenshot of a view as a branded PNG in the background while a progress dialog shows.
 * It then shares the Shareable's subject, a text built from the share text and the url, and the
 * PNG's URI. Like ShareImageTask, it runs onPreExecute, then doInBackground, then onPostExecute.
 */
package com.velvera.news.data.controller.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.velvera.news.R;
import com.velvera.news.util.ScreenshotHelper;
import com.velvera.toolkit.sharmo.Shareable;

public class ShareViewTask extends AsyncTask<Void, Void, Void> {
  String url;
  Activity activity;
  ProgressDialog progressDialog;
  Shareable shareable;
  Uri attachmentUri;
  View view;

  public ShareViewTask(Activity activity, Shareable shareable, String url, View view) {
    this.activity = activity;
    this.shareable = shareable;
    this.url = url;
    this.view = view;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading));
  }

  @Override
  protected Void doInBackground(Void... voids) {
    // A null view skips the screenshot, so the share goes out with a null attachmentUri.
    if (view != null) {
      attachmentUri = ScreenshotHelper.convertViewToBrandedPng(view);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    if (activity.isFinishing()) {
      return;
    }
    progressDialog.dismiss();
    String text = shareable.getText();
    // The url is appended after the text with one space: text "Big news" and url "u" give "Big
    // news u". An empty text becomes just the url. An empty url leaves the text as it is.
    if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(url)) {
      text = url;
    } else if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(url)) {
      text = String.format("%1$s %2$s", text, url);
    }
    NewsShareManager.share(activity, shareable.getSubject(), text, attachmentUri);
  }
}
