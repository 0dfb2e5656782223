/*
 * Final full-screen setup page. Swiping forward opens the main screen and stores first_start as
 * false, while swiping back returns to the previous page.
 */
package com.talsaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.talsaza.MainActivity;
import com.talsaza.R;
import com.talsaza.utils.PreferenceUtil;

public class SetupThreeActivity extends SetupBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_setup_three);
    }

    @Override
    void onSwipeNext() {
        startActivity(new Intent(this, MainActivity.class));
        // Stored after the start request but before finish, so leaving this page by a forward
        // swipe always clears the flag.
        PreferenceUtil.putBoolean(this,"first_start",false);
        finish();
    }

    @Override
    void onSwipePrevious() {
        onBackPressed();
    }
}
