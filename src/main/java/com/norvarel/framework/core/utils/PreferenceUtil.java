package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static final String FILE_NAME = "framework_core_prefs";

    /**
     * Saves a value under key, stored by its type; a double is kept as its text so it keeps its precision.
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Double, String and every other type are stored as toString() text. A null value
            // removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes in the background, but a read right after in this process already sees the
        // new value.
        editor.apply();
    }
}
