/*
 * Shares one Gson instance for JSON conversion; toJson returns null for a null object instead of
 * the text "null".
 */
package com.DraleRel.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static Gson gson = new Gson();

    public static String toJson(Object object) {
        return object == null ? null : gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Gson returns null when json is null.
        return gson.fromJson(json, clazz);
    }

}
