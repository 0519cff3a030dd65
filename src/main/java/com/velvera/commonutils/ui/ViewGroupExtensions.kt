package com.velvera.commonutils.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Convenience method to quickly inflate views
 */
fun ViewGroup.inflate(@LayoutRes resId: Int, attachToRoot: Boolean = false): View =
        LayoutInflater.from(context).inflate(resId, this, attachToRoot)

/**
 * Invokes [func] with the index of each non-null child view and the child itself.
 */
fun ViewGroup.forEachChild(func: (index: Int, child: View) -> Unit) {
    for (i in 0 until this.childCount) {
        // A null child is skipped, but the index still advances, so indices always match child
        // positions.
        func(i, this.getChildAt(i) ?: continue)
    }
}
