package com.velvera.toolkit.util;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class JSONUtil {

    /** Epoch values below this are seconds, above it milliseconds. */
    private static final long MAX_EPOCH_SECONDS = 100_000_000_000L;
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss"};

    private JSONUtil() {
    }

    /**
     * The string under key, or null when the object is null or the key is missing or JSON null.
     */
    @Nullable
    public static String optString(@Nullable JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    /**
     * The date under key: epoch seconds or milliseconds (number or digits), or ISO-8601
     * ("2020-01-31T12:00:00Z", or without zone as UTC). Null when absent or unparseable.
     */
    @Nullable
    public static Date optDate(@Nullable JSONObject json, String key) {
        String value = optString(json, key);
        if (value == null || value.isEmpty()) {
            return null;
        }
        if (value.matches("\\d+")) {
            long epoch = Long.parseLong(value);
            return new Date(epoch < MAX_EPOCH_SECONDS ? epoch * 1000 : epoch);
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
