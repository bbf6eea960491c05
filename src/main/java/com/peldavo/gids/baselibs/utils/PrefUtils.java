/*
 * Reads and writes single values in private preferences files by name. The typed getter or putter
 * is chosen from the runtime class of the default or value.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in a named preferences file. get returns the stored value in the type of the default
 * given (String, Integer, Long, Float or Boolean), or the default when none is stored.
 */
public class PrefUtils {

    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String file, Context context, String key, T defaultValue) {
        SharedPreferences sp = prefs(file, context);
        Object value;
        // A key stored under a different type than the default's makes the typed getter throw
        // ClassCastException, so a key must be read with the type it was written with.
        if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else {
            // A null default falls through to getString, so null comes back when nothing is
            // stored.
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    public static void put(String file, Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file, context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type is stored as its String.valueOf text, so a Double 1.5 becomes "1.5";
            // a null value makes putString remove the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }
}
