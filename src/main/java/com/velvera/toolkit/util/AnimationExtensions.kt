/*
 * Animates a view sliding in horizontally from the left.
 */
package com.velvera.toolkit.util

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

const val TRANSLATION_X = "translationX"

fun View.slideFromLeft(time: Long) {
    // Moves translationX from -1000 pixels to 0 over time milliseconds at constant speed.
    ObjectAnimator.ofFloat(this, TRANSLATION_X, -1000f, 0f)
            .apply {
                interpolator = LinearInterpolator()
                duration = time
            }
            .start()
}
