/*
 * Applies a given typeface to spanned text for both measuring and drawing. Bold or italic that the
 * previous typeface had but the new one lacks is faked on the paint.
 */
package com.velvera.commonutils

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }

    override fun updateDrawState(drawState: TextPaint) {
        apply(drawState)
    }

    private fun apply(paint: Paint) {
        val oldTypeface = paint.typeface
        val oldStyle = oldTypeface?.style ?: 0

        // Example: old BOLD_ITALIC (3) with new NORMAL (0) gives fake 3, so both fake bold and
        // skew apply. A null old typeface fakes nothing.
        val fake = oldStyle and typeface.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = typeface
    }
}
