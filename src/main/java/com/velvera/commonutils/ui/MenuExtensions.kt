package com.velvera.commonutils.ui

import android.view.Menu

import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/** Tints all the icons of a [Menu] with the supplied [color]. */
fun Menu.tintIcons(@ColorInt color: Int) {
    for (i in (0 until size())) {
        getItem(i).let { item ->
            item.icon?.let {
                // Wrapping lets the tint apply on older API levels. The item must then be given
                // the wrapped drawable.
                val wrapped = DrawableCompat.wrap(it)
                DrawableCompat.setTint(wrapped, color)
                item.icon = wrapped
            }
        }
    }
}
