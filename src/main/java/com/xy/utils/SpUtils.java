/*
 * Keeps typed key-value pairs in one private preferences file. put picks the typed setter from the
 * value's runtime class, and getKey picks the getter from the default's class, so a key must be
 * read with the type it was written with.
 */
package com.xy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Everything the app keeps locally, in one SharedPreferences file. */
public class SpUtils {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = sp(ctx).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Types other than Integer, Boolean and Long reach this String cast, so a Float, for
            // example, throws ClassCastException.
            editor.putString(key, (String) value);
        }
        // apply writes to disk in the background; clear below uses commit, which blocks until the
        // write is done.
        editor.apply();
    }

    public static String getStr(Context ctx, String key) {
        // A missing key reads as "" here and as 0 in getInt, the same as a stored empty string or
        // zero.
        return sp(ctx).getString(key, "");
    }

    public static int getInt(Context ctx, String key) {
        return sp(ctx).getInt(key, 0);
    }

    /** Read with the type of the default value. */
    public static Object getKey(Context ctx, String key, Object defaultValue) {
        SharedPreferences sp = sp(ctx);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        return sp.getString(key, (String) defaultValue);
    }

    public static void clear(Context ctx) {
        sp(ctx).edit().clear().commit();
    }

    /** Account cancellation: the stored data goes, as with clear. */
    public static void clearCache(Context ctx) {
        clear(ctx);
    }
}
