/*
 * Reads and writes single string, boolean and int values in a private SharedPreferences file named
 * on each call. Each getter falls back to the given default when the key is absent, and each save
 * commits its own one-value edit.
 */
package com.megvii.idcard.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名存取 SharedPreferences
 */
public class SpFileUtil {

    private static SharedPreferences preferences(Context context, String fileName) {
        // The same file name gives the same store, so values saved under one name are read back
        // under that name only.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        return preferences(context, fileName).getString(key, defaultValue);
    }

    public static void saveString(Context context, String fileName, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences(context, fileName).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
        return preferences(context, fileName).getBoolean(key, defaultValue);
    }

    public static void saveBoolean(Context context, String fileName, String key, boolean value) {
        preferences(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        // A key saved as a string or boolean makes SharedPreferences throw ClassCastException
        // instead of returning the default.
        return preferences(context, fileName).getInt(key, defaultValue);
    }

    public static void saveInt(Context context, String fileName, String key, int value) {
        preferences(context, fileName).edit().putInt(key, value).apply();
    }
}
