/*
 * Builds Animators for a view without starting them: alpha fades, circular reveals and
 * pivot-anchored X or Y scaling. Each helper sets only the duration and returns the animator for
 * the caller to start or combine.
 */
package com.velvera.common.ui.tooltip;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.annotation.NonNull;

public class AnimationUtils {

    @NonNull
    public static Animator fade(@NonNull View view, float begin, float end, int duration) {
        Animator animation = ObjectAnimator.ofFloat(view, "alpha", begin, end);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Circular reveal needs API 21, and the annotation only silences lint, so callers must check
     * the platform version themselves.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    public static Animator reveal(@NonNull View view, int x, int y, int initialRadius, int finalRadius, int duration) {
        Animator animation = ViewAnimationUtils.createCircularReveal(view, x, y, initialRadius, finalRadius);
        animation.setDuration(duration);
        return animation;
    }

    @NonNull
    public static Animator scaleY(@NonNull View view, int pivotX, int pivotY, float from, float to, int duration) {
        // The pivot is set right away, not when the animation runs, so it also moves any scale or
        // rotation already on the view.
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        Animator animation = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        animation.setDuration(duration);
        return animation;
    }

    @NonNull
    public static Animator scaleX(@NonNull View view, int pivotX, int pivotY, float from, float to, int duration) {
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        Animator animation = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        animation.setDuration(duration);
        return animation;
    }
}
