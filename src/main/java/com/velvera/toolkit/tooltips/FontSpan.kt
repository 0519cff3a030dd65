package com.velvera.toolkit.tooltips

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Custom Span to set font family when applying spannable text.
 * Default TextAppearanceSpan does not support font family
 */
internal class FontSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(drawState: TextPaint) {
        apply(drawState)
    }

    /**
     * Setting the typeface during measuring as well keeps measured widths in line with the drawn
     * glyphs.
     */
    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }

    private fun apply(paint: Paint) {
        paint.typeface = typeface
    }
}
