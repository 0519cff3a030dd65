/*
 * Plays two span roles that the text layout calls for each line: the leading-margin role reserves
 * the stripe width plus the gap and paints the stripe, and the background role fills each line's
 * whole box. Both borrow the layout's Paint and put back what they changed, so later text draws
 * with its original colour and style.
 */
package com.velvera.toolkit.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;

/**
 * A block quote drawn as a stripe at the leading edge, a gap, and a background behind the lines.
 */
public class CustomQuoteSpan implements LeadingMarginSpan, LineBackgroundSpan {

    private final int mBackgroundColor;
    private final int mStripeColor;
    private final int mStripeWidth;
    private final int mGap;

    public CustomQuoteSpan(int backgroundColor, int stripeColor, int stripeWidth, int gap) {
        mBackgroundColor = backgroundColor;
        mStripeColor = stripeColor;
        mStripeWidth = stripeWidth;
        mGap = gap;
    }

    CustomQuoteSpan(CustomQuoteSpan span) {
        this(span.mBackgroundColor, span.mStripeColor, span.mStripeWidth, span.mGap);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The same margin applies to first and later lines; for example, stripe 4 and gap 12
        // indent the text by 16 pixels.
        return mStripeWidth + mGap;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        Paint.Style style = paint.getStyle();
        int color = paint.getColor();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mStripeColor);
        // dir is +1 for left-to-right and -1 for right-to-left text, so the stripe extends from x
        // toward the text in either direction.
        canvas.drawRect(x, top, x + dir * mStripeWidth, bottom, paint);
        paint.setStyle(style);
        paint.setColor(color);
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lineNumber) {
        int color = paint.getColor();
        paint.setColor(mBackgroundColor);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(color);
    }
}
