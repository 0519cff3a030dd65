/*
 * Turns a view or an image into a branded PNG for sharing. Each public method draws the source to
 * a bitmap, puts it into an inflated branding layout, draws that whole layout to a second bitmap,
 * and writes it through convertBitmapToPng. The file is always shared.png in the cache directory,
 * so each call replaces the last image. The Uri comes from the file provider on Marshmallow and
 * later, is a file Uri before that, and is null if writing fails.
 */
package com.velvera.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvera.commonutils.VersionUtil;
import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.controller.share.NewsFileProvider;
import com.velvera.news.data.prefs.Environments;
import com.velvera.toolkit.util.EZUtil;
import com.velvera.toolkit.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ScreenshotHelper {
    private static final String TAG = LogUtil.makeLogTag(ScreenshotHelper.class);

    public static Uri convertViewToBrandedPng(View view) {
        Bitmap viewBitmap = convertViewToBitmap(view);
        RelativeLayout brandContainer = (RelativeLayout) LayoutInflater.from(view.getContext())
                .inflate(R.layout.brand_wrapper, null);

        ImageView sourceImage = UIUtil.findView(brandContainer, R.id.brand_wrapper_image);
        sourceImage.setImageDrawable(new BitmapDrawable(view.getResources(), viewBitmap));

        ImageView brandImage= UIUtil.findView(brandContainer, R.id.brand_wrapper_logo);
        // The logo is made as wide as the captured bitmap; requestLayout marks it for the measure
        // pass in convertViewToBitmap.
        brandImage.getLayoutParams().width = viewBitmap.getWidth();
        brandImage.requestLayout();

        Bitmap brandBitmap = convertViewToBitmap(brandContainer);
        return convertBitmapToPng(view.getContext(), brandBitmap);
    }

    public static Uri convertImageToBrandedPng(ImageView image, String credit, String caption) {
        Bitmap viewBitmap = convertViewToBitmap(image);
        RelativeLayout brandContainer = (RelativeLayout) LayoutInflater.from(image.getContext())
                .inflate(R.layout.image_brand_wrapper, null);

        ImageView sourceImage = UIUtil.findView(brandContainer, R.id.image_brand_wrapper_image);
        TextView creditText = UIUtil.findView(brandContainer, R.id.image_brand_wrapper_credit);
        // Texts and image are set before the container is drawn, since the drawn bitmap is a
        // snapshot.
        creditText.setText(credit);
        TextView captionText = UIUtil.findView(brandContainer, R.id.image_brand_wrapper_caption);
        captionText.setText(caption);

        sourceImage.setImageDrawable(new BitmapDrawable(image.getResources(), viewBitmap));

        Bitmap brandBitmap = convertViewToBitmap(brandContainer);
        return convertBitmapToPng(image.getContext(), brandBitmap);
    }

    private static Uri convertBitmapToPng(Context context, Bitmap bitmap) {
        File imageLocation = new File(Environments.getCacheDir(context), "shared.png");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality value 0.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
        byte[] imageByteArray = out.toByteArray();

        try {
            out.close();
            EZUtil.write(imageByteArray, imageLocation);
            if (VersionUtil.hasMarshmallow()) {
                // The authority has to match a provider declared for the app, or getUriForFile
                // throws.
                return NewsFileProvider.getUriForFile(context, "com.velvera.news.NewsFileProvider", imageLocation);
            } else {
                return Uri.fromFile(imageLocation);
            }
        } catch (IOException e) {
            LogUtil.d(TAG, "Unable to write bitmap data to file");
            return null;
        }
    }

    /**
     * A view that already has a size keeps its bounds and is drawn at its measured size; a
     * detached view, such as a freshly inflated layout, gets layout params, is measured with no
     * size limit and is laid out at the origin first. RGB_565 has no alpha channel and uses 2
     * bytes per pixel.
     */
    private static Bitmap convertViewToBitmap(View view) {
        Bitmap bitmap;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                    Bitmap.Config.RGB_565);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        } else {
            // The view has not been laid out yet, so measure it at its wrapped size
            view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

            // UNSPECIFIED lets the view take whatever size its content asks for.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                    Bitmap.Config.RGB_565);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
