/*
 * Wraps a private preferences file holding one flag that records whether the app is launching for
 * the first time.
 */
package com.talsaza.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {

    // shared pref mode
    int prefMode = Context.MODE_PRIVATE;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Context context ;
    public Session(Context context){

        this.context = context;

        prefs = this.context.getSharedPreferences(
                "snow-intro-slider", prefMode);

        prefsEditor = prefs.edit();
    }


    /**
     * commit writes synchronously, so the flag is on disk before the caller moves on.
     */
    public void setFirstTimeLaunch(boolean b) {
        prefsEditor.putBoolean("IsFirstTimeLaunch", b);
        prefsEditor.commit();
    }

    /**
     * Returns true until setFirstTimeLaunch(false) has been stored.
     */
    public boolean isFirstTimeLaunch() {
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }
}
