/*
 * Stores the lock type string in its own preferences file. setLockType takes a Context, while
 * getLockType reads through the application instance.
 */
package com.talsaza.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsaza.AppContext;

/**
 * Keeps the chosen lock type: "" for none, "pin" or "pattern".
 */
public class ManageLockType {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("lock_type", Context.MODE_PRIVATE);
    }

    public static void setLockType(String type, Context context) {
        getPreferences(context).edit().putString("type", type).commit();
    }

    /**
     * Relies on AppContext.onCreate having set the instance, and returns the empty string when no
     * type was saved.
     */
    public static String getLockType() {
        return getPreferences(AppContext.getInstance()).getString("type", "");
    }
}
