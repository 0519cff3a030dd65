/*
 * Parses an HTML string into styled text, choosing the Html.fromHtml overload by the running
 * Android API level.
 */
package com.velvera.toolkit.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class HtmlCompat {

    @Nullable
    public static Spanned fromHtml(String htmlString) {
        Spanned html = null;
        // Null or empty input returns null without any parsing.
        if (TextUtils.isEmpty(htmlString)) {
            return html;
        }
        // The check is strictly greater than N, so API 24 itself takes the one-argument call
        // below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            html = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            html = Html.fromHtml(htmlString);
        }
        return html;
    }
}
