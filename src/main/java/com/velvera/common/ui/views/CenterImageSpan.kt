/*
 * Lays out an image span so the image sits vertically centered on the surrounding text.
 */
package com.velvera.common.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

/**
 * An [ImageSpan] that draws its image vertically centered on the text.
 */
class CenterImageSpan(context: Context, drawableRes: Int) : ImageSpan(context, drawableRes) {

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int,
                         fm: Paint.FontMetricsInt?): Int {
        val drawable = drawable
        val rect = drawable.bounds
        // Copies the paint's own font metrics so the line keeps the text's height rather than
        // being stretched to fit the image.
        if (fm != null) {
            val pfm = paint.fontMetricsInt
            fm.ascent = pfm.ascent
            fm.descent = pfm.descent
            fm.top = pfm.top
            fm.bottom = pfm.bottom
        }

        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.save()

        val drawable = drawable
        val iconHeight = drawable.intrinsicHeight
        val ascent = paint.fontMetricsInt.ascent
        val descent = paint.fontMetricsInt.descent
        val baseline = bottom - drawable.bounds.bottom

        // Centers the icon within the text's ascent-to-descent band; e.g. bottom 50, bounds bottom
        // 20, height 20, ascent -30, descent 8 gives 30 + (-18)/2 = 21, so the icon spans 21 to
        // 41.
        val transY = baseline + (iconHeight - descent + ascent) / 2
        canvas.translate(x, transY.toFloat())
        this.drawable.draw(canvas)
        canvas.restore()
    }
}
