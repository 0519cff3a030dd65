/*
 * Both methods run a custom Animation that rewrites the view's layout height on every frame and
 * requests layout, over 300 ms. willChangeBounds returns true because the bounds change on each
 * frame. expand always starts from 0. collapse starts from the last measured height and ends with
 * the view GONE.
 */
package com.velvera.news.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Height animations: expand grows a view from 0 to a target height and shows it, collapse shrinks
 * it to 0 and leaves it GONE.
 */
public class AnimationHelper {
    private static final int DURATION_MILLIS = 300;

    public static void expand(final View view, final int targetHeight) {
        // The height is set to 0 before the view becomes visible, so no frame shows it at full
        // height.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // With a target of 200, a time of 0.5 gives a height of 100.
                view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(DURATION_MILLIS);
        view.startAnimation(animation);
    }

    public static void collapse(final View view) {
        // The last measured height, so the view must already have been laid out; otherwise this is
        // 0 and nothing visibly shrinks.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden rather than given height 0. Its layout
                // height keeps the previous frame's value, and expand resets it to 0.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Starting at 200, a time of 0.25 gives 200 − 50 = 150.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(DURATION_MILLIS);
        view.startAnimation(animation);
    }
}
