package com.velvera.commonutils.ui

import android.content.res.Resources
import android.util.TypedValue

/** Converts DP units to pixels, based on ratios from the current display metrics. */
fun Resources.convertDpToPx(dp: Float): Float =
        TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                displayMetrics
        )
