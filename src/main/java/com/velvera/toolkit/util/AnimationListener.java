/*
 * No-op implementation of all three animation callbacks, so a subclass overrides only the ones it
 * needs.
 */
package com.velvera.toolkit.util;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty methods: override only those needed.
 */
public class AnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
