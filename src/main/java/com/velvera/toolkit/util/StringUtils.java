/*
 * String helpers: removing a leading slash, an empty check that accepts null, collapsing
 * whitespace runs, and unpadded Base64.
 */
package com.velvera.toolkit.util;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    public static String stripBeginningSlash(String data) {
        // The isEmpty check guarantees at least one character before substring(0, 1); only a
        // single leading slash is removed.
        if (!isEmpty(data) && data.substring(0, 1).equals("/")) {
            data = data.substring(1);
        }
        return data;
    }

    public static boolean isEmpty(@Nullable CharSequence text) {
        return text == null || text.length() == 0;
    }

    @Nullable
    public static String stripLineSeparatorsAndExtraSpaces(@Nullable String text) {
        // Null or empty input returns null; otherwise each run of whitespace, newlines included,
        // becomes one space.
        return isEmpty(text) ? null : text.replaceAll("\\s+", " ");
    }

    /**
     * The UTF-8 bytes are encoded on one line via NO_WRAP, then every '=' padding character is
     * removed.
     */
    public static String base64Encode(@NonNull final String inputString) {
        // "ab" gives "YWI=", then "YWI".
        return Base64.encodeToString(inputString.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP).trim().replaceAll("=", "");
    }
}
