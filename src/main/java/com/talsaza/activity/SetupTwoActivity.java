/*
 * Full-screen setup page where the user picks the first password. Creating the page stores "true"
 * through SaveState.setLockEnabled and builds a Session. A matching, non-empty password and
 * confirmation is saved under "store_pwd", the first-launch flag is cleared and the main screen
 * opens. A forward swipe reaches the main screen only once a password is stored, and a backward
 * swipe acts like the back key.
 */
package com.talsaza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talsaza.MainActivity;
import com.talsaza.R;
import com.talsaza.utils.PreferenceUtil;

public class SetupTwoActivity extends SetupBaseActivity implements View.OnClickListener {
    Button okButton;
    EditText passwordField, confirmField;
    private Session session;
    private SharedPreferences chosenAppsPrefs;
    private SharedPreferences.Editor chosenAppsEditor;
    private SaveState saveState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_setup_two);

        session = new Session(this);


        saveState = new SaveState(this);

        // Runs on every creation of this page, before any password has been entered.
        saveState.setLockEnabled("true");


        bindViews();
        setListeners();
    }

    private void bindViews() {
        this.okButton = (Button) this.findViewById(R.id.btn_ok);
        this.passwordField = (EditText) this.findViewById(R.id.setup_two_et_pwd);
        this.confirmField = (EditText) this.findViewById(R.id.setup_two_et_confirm);
    }

    private void setListeners() {
        this.okButton.setOnClickListener(this);
    }

    @Override
    void onSwipeNext() {
        // Same rule as the reset screen: the stored password must be non-empty to continue.
        if (TextUtils.isEmpty(PreferenceUtil.getString(this, "store_pwd"))) {
            Toast.makeText(this, "Set Password", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    void onSwipePrevious() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Both entries are trimmed, so "  pass" and "pass  " count as the same value. The empty
        // checks apply after trimming, so an all-space entry is treated as empty.
        String pwd = this.passwordField.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this.getApplicationContext(), "Password cant be empty !", Toast.LENGTH_SHORT).show();
            this.passwordField.requestFocus();
        } else {
            String confirm = this.confirmField.getText().toString().trim();
            if (TextUtils.isEmpty(confirm)) {
                Toast.makeText(this.getApplicationContext(), "The Confirm password Cant be empty !", Toast.LENGTH_SHORT).show();
            } else {
                if (!confirm.equals(pwd)) {
                    Toast.makeText(this.getApplicationContext(), "Two passwords are not the same !", Toast.LENGTH_SHORT).show();
                } else {
                    // Success is the only path that clears the first-launch flag in Session; every
                    // failing check leaves the page open with a toast.
                    PreferenceUtil.putString(this.getApplicationContext(), "store_pwd", pwd);
                    chosenAppsPrefs = getSharedPreferences("chosen_apps", Context.MODE_PRIVATE);
                    chosenAppsEditor = chosenAppsPrefs.edit();
                    Toast.makeText(this, "Success !", Toast.LENGTH_SHORT).show();
                    session.setFirstTimeLaunch(false);
                    startActivity(new Intent(SetupTwoActivity.this, MainActivity.class));
                    finish();
                }

            }
        }
    }


}
