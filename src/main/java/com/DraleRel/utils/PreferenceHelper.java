/*
 * Wraps one SharedPreferences file behind a singleton, with typed reads that take defaults and
 * typed writes that commit at once. getInstance must be called with a context before any read or
 * write. It saves the application context and, on the first call, opens the file and a single
 * editor that every put reuses.
 */
package com.DraleRel.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {
    private static Context appContext;
    private static SharedPreferences.Editor editor;
    private static PreferenceHelper instance = new PreferenceHelper();
    private static SharedPreferences preferences;

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance(Context cxt) {
        appContext = cxt.getApplicationContext();
        // Opens the file only once; later calls just refresh appContext.
        if (preferences == null && appContext != null) {
            preferences = appContext.getSharedPreferences("dralerel.shareInfo", 0);
            editor = preferences.edit();
        }
        return instance;
    }

    private boolean isNotInitialized() {
        return editor == null;
    }

    public boolean putString(String key, String value) {
        if (isNotInitialized()) {
            // Writes return false until getInstance has created the editor; reads have no such
            // guard and need preferences already set.
            return false;
        }
        if (preferences.contains(key)) {
            // An existing key is removed before the new value is put in the same edit.
            editor.remove(key);
        }
        editor.putString(key, value);
        // commit writes synchronously and its success flag is returned to the caller.
        return editor.commit();
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

    public String getStringOrDefault(String key, String str) {
        return preferences.getString(key, str);
    }

    public boolean putInt(String key, int value) {
        if (isNotInitialized()) {
            return false;
        }
        if (preferences.contains(key)) {
            editor.remove(key);
        }
        editor.putInt(key, value);
        return editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean putBoolean(String key, boolean value) {
        if (isNotInitialized()) {
            return false;
        }
        if (preferences.contains(key)) {
            editor.remove(key);
        }
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean putLong(String key, long value) {
        if (isNotInitialized()) {
            return false;
        }
        if (preferences.contains(key)) {
            editor.remove(key);
        }
        editor.putLong(key, value);
        return editor.commit();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}
