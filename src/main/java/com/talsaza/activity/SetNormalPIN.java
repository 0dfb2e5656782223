/*
 * Takes a PIN and its confirmation, and when they match and are non-empty saves the PIN, records
 * "pin" as the lock type and closes.
 */
package com.talsaza.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talsaza.R;

public class SetNormalPIN extends AppCompatActivity {
    EditText pinField, confirmPinField ;
    Button savePinButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_normal_pin);
        pinField = (EditText) findViewById(R.id.setPIN);
        confirmPinField = (EditText) findViewById(R.id.confirm);
        savePinButton = (Button) findViewById(R.id.setNormalPIN);
        savePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty PIN shows the empty-field tip. A non-empty PIN that differs from the
                // confirmation, for example 1234 against 1243, shows the mismatch message and
                // keeps the screen open.
                if (!pinField.getText().toString().equals("")
                        && pinField.getText().toString() != null) {
                    // Comparison is exact with no trimming, so "1234 " and "1234" do not match.
                    if (pinField.getText().toString().equals(confirmPinField.getText().toString())) {
                        PINManager.savePin(pinField.getText().toString(),SetNormalPIN.this);
                        ManageLockType.setLockType("pin",SetNormalPIN.this);
                        finish();
                    }
                    if (!pinField.getText().toString().equals(confirmPinField.getText().toString())) {
                        Toast.makeText(SetNormalPIN.this,getString(R.string.not_matched),Toast.LENGTH_LONG).show();
                    }
                }
                else
                    Toast.makeText(SetNormalPIN.this,getString(R.string.empty_tips),Toast.LENGTH_LONG).show();
            }
        });
    }
}
