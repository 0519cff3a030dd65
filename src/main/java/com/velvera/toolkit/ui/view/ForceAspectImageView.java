/*
 * Lets the parent measure the width as usual, then replaces the measured height with that width
 * divided by a ratio read once from XML. The ratio defaults to 16/9 when the attribute is absent.
 */
package com.velvera.toolkit.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.velvera.toolkit.R;

/**
 * An image view whose height follows its measured width at a fixed aspect ratio (width / height),
 * set with the forceAspectRatio attribute.
 */
public class ForceAspectImageView extends AppCompatImageView {

    private static final float DEFAULT_ASPECT_RATIO = 16f / 9f;

    private final float mAspectRatio;

    public ForceAspectImageView(Context context) {
        this(context, null);
    }

    public ForceAspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ForceAspectImageView);
        // The ratio is read only here, so it stays fixed for the life of the view.
        mAspectRatio = a.getFloat(R.styleable.ForceAspectImageView_forceAspectRatio, DEFAULT_ASPECT_RATIO);
        a.recycle();
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // For example, a width of 320 at 16/9 gives round(320 / 1.7778) = 180; the parent's height
        // spec is not consulted.
        setMeasuredDimension(width, Math.round(width / mAspectRatio));
    }
}
