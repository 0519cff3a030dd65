/*
 * Empty implementation of all four Animator callbacks (start, end, cancel and repeat), so an
 * anonymous subclass overrides only the events it reacts to.
 */
package com.velvera.toolkit.util;

import android.animation.Animator;

/**
 * Animator.AnimatorListener with empty methods: override only those needed.
 */
public class AnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
