/*
 * Reads and writes strings and booleans in the private shared-preferences file named "store".
 */
package com.talsaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    /**
     * Cached from the first context passed in and reused for every later call, whichever context
     * those calls pass.
     */
    private static SharedPreferences preferences;

    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null)
            preferences = context.getSharedPreferences("store",
                    Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * Missing keys read as an empty string.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key,
                                   String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        // commit writes to storage synchronously and returns only once the write is done, so the
        // value is persisted when the call returns.
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
