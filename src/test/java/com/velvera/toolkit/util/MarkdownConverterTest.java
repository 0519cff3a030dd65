/*
 * Robolectric tests of MarkdownConverter's two outputs: HTML strings from fromMarkdown and Spanned
 * text from spannableFromMarkdown. They cover quote spans, headline spacing, and empty or null
 * input.
 */
package com.velvera.toolkit.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.text.Spanned;
import android.text.style.QuoteSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarkdownConverterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void markdownBecomesHtmlAndStyledText() {
        assertEquals("<p><strong>Breaking</strong> news, see <tt>live</tt></p>\n",
                MarkdownConverter.fromMarkdown("**Breaking** news, see `live`"));

        // The expected text drops the input's trailing blank lines and puts three newlines between
        // the quote and the plain paragraph.
        Spanned text = (Spanned) MarkdownConverter.spannableFromMarkdown(context, "> quoted\nplain\n\n");

        assertEquals("quoted\n\n\nplain", text.toString());
        CustomQuoteSpan[] quotes = text.getSpans(0, text.length(), CustomQuoteSpan.class);
        assertEquals(1, quotes.length);
        assertEquals(0, text.getSpanStart(quotes[0]));
        // The quote must be carried by CustomQuoteSpan alone, with no stock QuoteSpan left behind.
        assertEquals(0, text.getSpans(0, text.length(), QuoteSpan.class).length);

        Spanned twoQuotes = (Spanned) MarkdownConverter.spannableFromMarkdown(context, "> one\n> two");
        // Two consecutive quoted lines give two separate CustomQuoteSpans, not one merged span.
        assertEquals(2, twoQuotes.getSpans(0, twoQuotes.length(), CustomQuoteSpan.class).length);
    }

    @Test
    public void aHeadlineIsNotFollowedByAnExtraLineBreak() {
        assertEquals("Title\n\nbody", MarkdownConverter.spannableFromMarkdown(context, "# Title\nbody").toString());
    }

    @Test
    public void emptyMarkdownStaysAsItIs() {
        // assertEquals compares with equals, so for empty input the result must be a String equal
        // to "", not a Spanned with no text.
        assertEquals("", MarkdownConverter.spannableFromMarkdown(context, ""));
        assertEquals(null, MarkdownConverter.spannableFromMarkdown(context, null));
    }
}
