package com.velvera.news.data.controller.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.velvera.news.R;
import com.velvera.toolkit.sharmo.Shareable;

/**
 * Shares text, optionally with a PNG attachment, through the system chooser.
 */
public class NewsShareManager {

    /**
     * Shares a branded PNG of the image with its credit and caption.
     */
    public static void shareImage(Activity activity, Shareable shareable, ImageView imageView, String credit, String caption) {
        new ShareImageTask(activity, shareable, imageView, credit, caption).execute();
    }

    /**
     * Shares the shareable with the url, and a branded screenshot of the view when one is given.
     */
    public static void shareShareable(Activity activity, Shareable shareable, String url, View view) {
        new ShareViewTask(activity, shareable, url, view).execute();
    }

    public static void share(Activity activity, Shareable shareable, Uri attachment) {
        share(activity, shareable.getSubject(), shareable.getText(), attachment);
    }

    public static void share(Activity activity, String subject, String text, Uri attachment) {
        activity.startActivity(buildShareIntent(activity, subject, text, attachment));
    }

    /**
     * A chooser over ACTION_SEND; with an attachment it is sent as a PNG stream the receiver may
     * read.
     */
    public static Intent buildShareIntent(Context context, String subject, String text, Uri attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (attachment != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_via));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return chooser;
    }
}
