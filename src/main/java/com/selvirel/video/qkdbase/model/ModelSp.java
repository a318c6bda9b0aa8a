/*
 * Serializes a model with one shared Gson into a string under its key in the default
 * SharedPreferences, and reads it back into the given class.
 */
package com.selvirel.video.qkdbase.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvirel.util.ContextUtil;

/**
 * Keeps the state models of this package in SharedPreferences, as JSON under one key each.
 */
final class ModelSp {

    private static final Gson GSON = new Gson();

    private ModelSp() {
    }

    static <T> T load(String key, Class<T> clazz) {
        String json = prefs().getString(key, null);
        // A missing or empty entry gives null, as does malformed JSON below; the getModelFromSp
        // methods turn null into a fresh default model.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    static void save(String key, Object model) {
        // apply() writes to disk in the background, so this returns at once while later reads in
        // the process already see the new value.
        prefs().edit().putString(key, GSON.toJson(model)).apply();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtil.getContext());
    }
}
