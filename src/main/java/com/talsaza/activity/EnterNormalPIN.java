package com.talsaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talsaza.R;

/**
 * PIN lock screen. Started with extra "main" by EnterActivity, or with extra "app" by the lock
 * service for a locked app.
 */
public class EnterNormalPIN extends AppCompatActivity {

    EditText pinField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_normal_pin);
        pinField = (EditText) findViewById(R.id.enterPIN);
        findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinField.getText().toString().equals(PINManager.getPin(EnterNormalPIN.this))) {
                    unlocked(EnterNormalPIN.this, getIntent());
                } else {
                    Toast.makeText(EnterNormalPIN.this, getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * With "main" the app's main screen opens; with "app" locking is turned off so the service
     * lets that app be. Then the lock screen closes.
     */
    static void unlocked(AppCompatActivity lockScreen, Intent intent) {
        if (intent.getStringExtra("main") != null) {
            lockScreen.startActivity(new Intent(lockScreen, AplicationListActivity.class));
        }
        if (intent.getStringExtra("app") != null) {
            new SaveState(lockScreen).setLockEnabled("false");
        }
        lockScreen.finish();
    }
}
