/*
 * Renders markdown into a styled Spannable. Each input line is converted to HTML on its own by one
 * reused AndDown instance, and the lines are rejoined with <br> breaks. The joined HTML goes
 * through MarkdownUtil.convertHtmlTags and Html.fromHtml. When a CustomQuoteSpan template is set,
 * every QuoteSpan is then swapped for a span built from it, and trailing whitespace is trimmed
 * last.
 */
package com.velvera.toolkit.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.QuoteSpan;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velvera.toolkit.R;
import com.commonsware.cwac.anddown.AndDown;

public class MarkdownHelper {
    @Nullable
    private CustomQuoteSpan mCustomQuoteSpan;
    private AndDown mAndDown;

    /**
     * Builds the quote template from a transparent color, a color resource, the block quote strip
     * size and medium padding.
     */
    public MarkdownHelper(Context context) {
        this(new CustomQuoteSpan(
                ContextCompat.getColor(context, android.R.color.transparent),
                ContextCompat.getColor(context, R.color.buzzfeed_red),
                context.getResources().getDimensionPixelSize(R.dimen.block_quote_strip_size),
                context.getResources().getDimensionPixelSize(R.dimen.padding_medium)
                )
        );
    }

    /**
     * Passing null skips quote span replacement in fromMarkdown.
     */
    public MarkdownHelper(@Nullable CustomQuoteSpan customQuoteSpan) {
        mCustomQuoteSpan = customQuoteSpan;
        mAndDown = new AndDown();
    }

    public CharSequence fromMarkdown(String markdown) {
        // Null or empty input is returned unchanged, so null stays null.
        if (TextUtils.isEmpty(markdown)) {
            return markdown;
        }
        StringBuilder word = new StringBuilder();
        // The -1 limit keeps trailing empty strings, so "a\n" gives ["a", ""] and the final
        // newline still yields a <br>.
        String[] splitLines = markdown.split("\n", -1);

        for (int i = 0; i < splitLines.length; i++) {
            String lineSegment = splitLines[i];
            // Empty lines skip conversion but still receive a <br>, so blank lines survive as
            // breaks.
            if (!lineSegment.isEmpty()) {
                lineSegment = mAndDown.markdownToHtml(lineSegment).replace("\n", "");
            }
            word.append(lineSegment);
            // Lines are converted one at a time, so line breaks are added back here, except after headlines and the last line
            if (!endWithHeadlineTag(lineSegment) && i != splitLines.length - 1) {
                word.append("<br>");
            }
        }

        String preTrim = MarkdownUtil.convertHtmlTags(word.toString());
        Spannable text;
        //noinspection deprecation
        text = new SpannableString(Html.fromHtml(preTrim));
        if (null != mCustomQuoteSpan) {
            replaceQuoteSpans(text);
        }
        return trimTrailingWhitespace(text);
    }

    private boolean endWithHeadlineTag(String lineSegment) {
        // Checks the last five characters, e.g. "<h2>Hi</h2>" ends in "</h2>" and returns true; a
        // segment of five characters or fewer returns false.
        if (lineSegment.length() > 5) {
            String tmp = lineSegment.substring(lineSegment.length()-5).toLowerCase();
            return tmp.startsWith("</h")
                    && tmp.charAt(3)>='1' && tmp.charAt(3)<='6'
                    && tmp.charAt(4)=='>';
        } else {
            return false;
        }
    }

    private void replaceQuoteSpans(Spannable spannable) {
        int textLength = spannable.length();
        // The spans are collected into an array first, so removing and adding spans in the loop
        // doesn't disturb the iteration.
        QuoteSpan[] quoteSpans = spannable.getSpans(0, textLength, QuoteSpan.class);

        for(QuoteSpan quoteSpan : quoteSpans) {
            int start = spannable.getSpanStart(quoteSpan);
            int end = spannable.getSpanEnd(quoteSpan);
            int flags = spannable.getSpanFlags(quoteSpan);
            spannable.removeSpan(quoteSpan);
            // The replacement keeps the original range and flags.
            spannable.setSpan(new CustomQuoteSpan(mCustomQuoteSpan), start, end, flags);
        }
    }

    private CharSequence trimTrailingWhitespace(Spannable text) {
        if (text == null) {
            return "";
        }
        // The scan leaves i on the last non-whitespace index: "ab  " stops at i = 1 and returns
        // "ab".
        int i = text.length();
        //noinspection StatementWithEmptyBody
        while (--i >= 0 && Character.isWhitespace(text.charAt(i))) {
        }
        return text.subSequence(0, i + 1);
    }
}
