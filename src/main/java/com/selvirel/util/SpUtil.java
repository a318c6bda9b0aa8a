/*
 * Reads and writes one private SharedPreferences file, picking the typed getter or putter by the
 * runtime class of the default or value given. Boolean, Integer, Long and Float map to their own
 * preference types, and anything else is stored as its String form. put saves in the background,
 * while putSync commits on the calling thread. getData, getParam, putData, putParam and the typed
 * getters are plain shortcuts into the same file.
 */
package com.selvirel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences file; the value type follows the default (or the value) given.
 */
public class SpUtil {

    private static final String SP_NAME = "qkd_sp";

    public static SharedPreferences getPreferences() {
        return ContextUtil.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        SharedPreferences sp = getPreferences();
        Object value;
        // The type read comes from defValue, so it must match how the key was written. For
        // example, reading a key stored as an int with a Long default throws ClassCastException
        // inside SharedPreferences.
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            // A null default, or one of any other type, reads the key as a String. For example, a
            // Double default of 2.5 is passed as "2.5", and a String comes back.
            value = sp.getString(key, defValue == null ? null : String.valueOf(defValue));
        }
        // The cast is unchecked, so T only holds when the default's type chose the matching branch
        // above.
        return (T) value;
    }

    public static void put(String key, Object value) {
        // apply() updates memory at once and writes to disk in the background. putSync's commit()
        // blocks until the write finishes.
        edit(key, value).apply();
    }

    public static void putSync(String key, Object value) {
        edit(key, value).commit();
    }

    private static SharedPreferences.Editor edit(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes through putString(key, null), which removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        return editor;
    }

    public static <T> T getData(String key, T defValue) {
        return get(key, defValue);
    }

    public static void putData(String key, Object value) {
        put(key, value);
    }

    public static <T> T getParam(String key, T defValue) {
        return get(key, defValue);
    }

    public static void putParam(String key, Object value) {
        put(key, value);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static boolean isTrue(String key) {
        return getBoolean(key, false);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }
}
