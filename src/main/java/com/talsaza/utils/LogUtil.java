/*
 * Builds log tags that start with a fixed prefix, and writes debug messages only when debug
 * logging is enabled for the tag.
 */
package com.talsaza.utils;

import android.util.Log;

public class LogUtil {

    private static final String LOG_PREFIX = "android_template";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String tagFor(Class<?> clazz) {
        return tagWithPrefix(clazz.getSimpleName());
    }

    public static String tagWithPrefix(String tag) {
        // Keeps the result within 23 characters. The 16-character prefix leaves 7, so a longer
        // name is cut to 6, e.g. "MainActivity" becomes "android_templateMainAc" (22 characters).
        if (tag.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX +  tag.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }
        return LOG_PREFIX + tag;
    }

    /**
     * Log to LogCat; for debug logging only
     */
    public static void logDebug(String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }
}
