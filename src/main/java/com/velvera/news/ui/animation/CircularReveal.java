package com.velvera.news.ui.animation;

import android.animation.Animator;
import android.graphics.Rect;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * Enter transition that reveals the target as a circle growing from the centre of the given rect
 * (window coordinates) until it covers the target.
 */
public class CircularReveal extends Visibility {

    private final Rect origin;

    public CircularReveal(Rect origin) {
        this.origin = origin;
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int centerX = origin.centerX() - location[0];
        int centerY = origin.centerY() - location[1];
        float endRadius = (float) Math.hypot(
                Math.max(centerX, view.getWidth() - centerX),
                Math.max(centerY, view.getHeight() - centerY));
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, origin.width() / 2f, endRadius);
    }
}
