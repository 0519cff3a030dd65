/*
 * Static entry points for markdown: a plain HTML string from AndDown plus
 * MarkdownUtil.convertHtmlTags, a styled CharSequence through MarkdownHelper, and a plain-text
 * form built from that styled result.
 */
package com.velvera.toolkit.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;

import com.commonsware.cwac.anddown.AndDown;

public class MarkdownConverter {

    private MarkdownConverter() {
    }

    public static String fromMarkdown(String markdown) {
        AndDown andDown = new AndDown();
        return MarkdownUtil.convertHtmlTags(andDown.markdownToHtml(markdown));
    }

    public static CharSequence spannableFromMarkdown(Context context, String markdown) {
        return new MarkdownHelper(context).fromMarkdown(markdown);
    }

    /**
     * String.valueOf drops the spans, and Html.fromHtml then parses that text once more before it
     * becomes a plain string.
     */
    public static String removeSpicyMarkdown(Context context, String markdown) {
        return String.valueOf(Html.fromHtml(String.valueOf(spannableFromMarkdown(context, markdown))));
    }

    public static CharSequence trimTrailingWhitespace(Spannable text) {
        if (text == null) {
            return "";
        }
        // Same backward scan as MarkdownHelper's copy: all-whitespace input ends with i at -1 and
        // returns an empty sequence.
        int i = text.length();
        //noinspection StatementWithEmptyBody
        while (--i >= 0 && Character.isWhitespace(text.charAt(i))) {
        }
        return text.subSequence(0, i + 1);
    }
}
