/*
 * Builds tooltip text in which the prefix and the body get different text appearances and bold
 * fonts.
 */
package com.velvera.toolkit.tooltips

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import androidx.core.content.res.ResourcesCompat
import com.velvera.toolkit.R

class BFTooltipStringBuilder: SpannableStringBuilder() {

    fun setSpan(context: Context, prefix: String, text: String): BFTooltipStringBuilder {

        // Spans are set from 0 to length, so call this on an empty builder. For prefix "Tip: " and
        // text "Swipe", the prefix covers 0–5 and the body covers 5–10.
        append(prefix + text)

        val xboldFont = Typeface.create(ResourcesCompat.getFont(context, R.font.proxima_nova_xbold), Typeface.BOLD)
        val sboldFont = Typeface.create(ResourcesCompat.getFont(context, R.font.proxima_nova_sbold), Typeface.BOLD)
        setSpan(
                TextAppearanceSpan(context, R.style.text_extrabold_5_white),
                0,
                prefix.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // FontSpan sets the typeface, because the TextAppearanceSpan above does not supply the
        // font family.
        setSpan(
                FontSpan(xboldFont),
                0,
                prefix.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // The body spans start at prefix.length, so an empty prefix styles the whole string as
        // body.
        setSpan(
                TextAppearanceSpan(context, R.style.text_semibold_4_white),
                prefix.length,
                length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        setSpan(
                FontSpan(sboldFont),
                prefix.length,
                length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        return this
    }
}
