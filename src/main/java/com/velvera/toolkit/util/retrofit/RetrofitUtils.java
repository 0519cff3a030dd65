package com.velvera.toolkit.util.retrofit;

import java.util.LinkedHashMap;
import java.util.Map;

public class RetrofitUtils {

    private RetrofitUtils() {
    }

    /**
     * A copy of the map without null keys or values, which Retrofit refuses in a @QueryMap.
     */
    public static Map<String, String> buildSanitizedMap(Map<String, String> params) {
        Map<String, String> sanitized = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                sanitized.put(entry.getKey(), entry.getValue());
            }
        }
        return sanitized;
    }
}
