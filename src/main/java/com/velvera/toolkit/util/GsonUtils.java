package com.velvera.toolkit.util;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;

/**
 * Deserializers that read a value of the wrong shape as null (the field keeps its default)
 * instead of failing the whole response.
 */
public class GsonUtils {

    /** true, "true" (any case), non-zero numbers and "1" are true; other primitives false. */
    public static final JsonDeserializer<Boolean> safeBooleanAdapter = (json, type, context) -> {
        if (!json.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return primitive.getAsDouble() != 0;
        }
        String text = primitive.getAsString();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    };

    public static final JsonDeserializer<Long> safeLongAdapter = (json, type, context) -> {
        try {
            return json.getAsLong();
        } catch (RuntimeException e) {
            return null;
        }
    };

    public static final JsonDeserializer<Integer> safeIntegerAdapter = (json, type, context) -> {
        try {
            return json.getAsInt();
        } catch (RuntimeException e) {
            return null;
        }
    };
}
