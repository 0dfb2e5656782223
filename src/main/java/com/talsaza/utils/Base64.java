package com.talsaza.utils;

/**
 * Base64 for Authcode. Padding is optional: Authcode retries with "=" and "==" appended, so
 * trailing "=" are dropped before the platform decodes.
 */
public class Base64 {

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str.replaceAll("=+$", ""), android.util.Base64.DEFAULT);
    }
}
