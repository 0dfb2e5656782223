package com.talsaza.activity;

import android.content.Context;

/**
 * Keeps the PIN that SetNormalPIN sets and EnterNormalPIN checks.
 */
public class PINManager {

    public static void savePin(String pin, Context context) {
        context.getSharedPreferences("pin", Context.MODE_PRIVATE).edit().putString("pin", pin).commit();
    }

    public static String getPin(Context context) {
        return context.getSharedPreferences("pin", Context.MODE_PRIVATE).getString("pin", "");
    }
}
