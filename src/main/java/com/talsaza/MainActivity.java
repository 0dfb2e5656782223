package com.talsaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talsaza.activity.EnterActivity;
import com.talsaza.activity.Session;
import com.talsaza.activity.SetupTwoActivity;

/**
 * The launcher: the vault password setup on a first launch, the lock entry after that.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new Session(this).isFirstTimeLaunch()) {
            startActivity(new Intent(this, SetupTwoActivity.class));
        } else {
            startActivity(new Intent(this, EnterActivity.class));
        }
        finish();
    }
}
