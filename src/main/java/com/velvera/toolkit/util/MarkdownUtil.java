package com.velvera.toolkit.util;

/**
 * Rewrites the HTML that the Markdown converter writes into the tags that
 * {@link android.text.Html#fromHtml(String)} renders.
 */
public class MarkdownUtil {

    private static final String[][] REPLACEMENTS = {
            // ordered lists are shown as bullet lists
            {"<ol>", "<ul>"}, {"</ol>", "</ul>"},
            // code becomes monospace
            {"<pre>", ""}, {"</pre>", ""}, {"<code>", "<tt>"}, {"</code>", "</tt>"},
            {"<hr />", "<br>"},
    };

    private MarkdownUtil() {
    }

    public static String convertHtmlTags(String html) {
        if (html == null) {
            return null;
        }
        String converted = html;
        for (String[] replacement : REPLACEMENTS) {
            converted = converted.replace(replacement[0], replacement[1]);
        }
        return converted;
    }
}
