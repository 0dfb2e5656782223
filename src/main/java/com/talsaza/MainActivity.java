package com.talsaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talsaza.activity.EnterActivity;
import com.talsaza.activity.Session;
import com.talsaza.activity.SetupThreeActivity;
import com.talsaza.activity.SetupTwoActivity;
import com.talsaza.utils.PreferenceUtil;

/**
 * The launcher: the vault password setup on a first launch, then the setup end once, the lock entry after that.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new Session(this).isFirstTimeLaunch()) {
            startActivity(new Intent(this, SetupTwoActivity.class));
        } else if (PreferenceUtil.getBoolean(this, "first_start", true)) {
            startActivity(new Intent(this, SetupThreeActivity.class));
        } else {
            startActivity(new Intent(this, EnterActivity.class));
        }
        finish();
    }
}
