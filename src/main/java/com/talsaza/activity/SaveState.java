package com.talsaza.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether locking is on: "true" or "false". An unlock turns it off until the user leaves the app.
 */
public class SaveState {

    SharedPreferences prefs;

    public SaveState(Context context) {
        prefs = context.getSharedPreferences("save_state", Context.MODE_PRIVATE);
    }

    public boolean isLockEnabled() {
        return prefs.getString("lock_enabled", "true").equals("true");
    }

    public void setLockEnabled(String state) {
        prefs.edit().putString("lock_enabled", state).commit();
    }
}
