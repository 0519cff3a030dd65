/*
 * Inflates layouts with a ViewGroup as parent.
 */
package com.velvera.toolkit.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * By default the new view is returned unattached but uses this group's layout params; attaching
 * returns this group instead.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
