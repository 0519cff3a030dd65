/*
 * An image view that scales its drawable to fill the view, keeping it centered horizontally and
 * aligned to the top edge, and crops whatever overflows. The scale type is forced to MATRIX, and
 * one matrix is rebuilt whenever the frame changes or a new image is set. Rebuilding waits until a
 * frame has been assigned and needs a drawable.
 */
package com.velvera.news.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that scales to crop aspects larger than the view's frame,
 * keeping the top of the image and cropping the rest.
 */
public class TopCropImageView extends ImageView {

    /**
     * Set once setFrame first reports a change; before that, setting an image computes nothing.
     */
    private boolean mHasFrame;
    private Matrix mMatrix;

    public TopCropImageView(Context context) {
        this(context, null, 0);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);

        mHasFrame = false;
        mMatrix   = new Matrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            mHasFrame = true;

            final int w = r - l;
            final int h = b - t;

            setupScaleMatrix(w, h);
        }

        return changed;
    }

    private void setupScaleMatrix(int viewWidth, int viewHeight) {
        if (!mHasFrame) {
            return;
        }

        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        final Matrix matrix = mMatrix;

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // The larger ratio makes the image cover the view in both directions. For a 1080x600 view
        // and a 500x1000 drawable: scaleH is 0.6, scaleW is 2.16, so scale is 2.16 and the image
        // becomes 1080x2160 with its lower part cropped.
        float scaleH = (float) viewHeight / (float) drawableHeight;
        float scaleW = (float) viewWidth / (float) drawableWidth;
        float scale = Math.max(scaleH, scaleW);

        // Centers horizontally by shifting by half the drawable width, scaling from the origin,
        // then shifting by half the view width: -250 becomes -540, plus 540 gives 0. Y stays 0, so
        // the top edge lines up.
        matrix.setTranslate(-drawableWidth / 2.f, 0);
        matrix.postScale(scale, scale, 0, 0);
        matrix.postTranslate(viewWidth / 2.f, 0);

        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each image setter rebuilds the matrix with the current size; before layout, mHasFrame
        // makes this do nothing.
        setupScaleMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setupScaleMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        setupScaleMatrix(getWidth(), getHeight());
    }
}
