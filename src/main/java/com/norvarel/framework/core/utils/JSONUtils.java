/*
 * Thin Gson wrappers sharing one Gson instance for converting objects and lists.
 */
package com.norvarel.framework.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JSONUtils {

    private static final Gson GSON = new Gson();

    public static String toJSON(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T toObj(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Parses a JSON array into a list of clazz; null for null or empty input.
     */
    public static <T> List<T> toListObj(String json, Class<T> clazz) {
        // Whitespace-only text also returns null, while "[]" returns an empty list.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        List<T> list = new ArrayList<>();
        // Each element is converted to clazz on its own; a top-level value that is not an array
        // throws IllegalStateException.
        for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }
}
