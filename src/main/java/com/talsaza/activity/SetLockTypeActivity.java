/*
 * Lets the user choose between a pattern lock and a PIN lock with two switches kept opposite to
 * each other, then opens the matching setup screen and closes itself. On creation the stored lock
 * type is set to an empty string, so a type is stored again only when one of the setup screens
 * saves it.
 */
package com.talsaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.talsaza.R;

public class SetLockTypeActivity extends AppCompatActivity {

    Context context;
    SwitchCompat patternSwitch;
    SwitchCompat pinSwitch;
    Button startButton;
    /**
     * Finishing here removes this chooser from the back stack, so backing out of the setup screen
     * does not return to it.
     */
    private void openPinSetup() {
        Intent i = new Intent(this, SetNormalPIN.class);
        i.putExtra("try","true");
        startActivity(i);
        finish();
    }

    private void openPatternSetup() {
        Intent intent = new Intent(this, SetPatternLockActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_lock_type);
        context = SetLockTypeActivity.this;
        patternSwitch = (SwitchCompat) findViewById(R.id.setPattern);
        pinSwitch = (SwitchCompat) findViewById(R.id.setNormalPINSwitch);
        startButton = (Button) findViewById(R.id.strt);
        ManageLockType.setLockType("",context);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two one-switch cases act. With neither switch checked a toast asks for
                // a choice, and with both checked nothing happens.
                if (patternSwitch.isChecked() && !pinSwitch.isChecked())
                    openPatternSetup();
                if (!patternSwitch.isChecked() && pinSwitch.isChecked())
                    openPinSetup();
                if (!patternSwitch.isChecked() && !pinSwitch.isChecked())
                {
                    Toast.makeText(context,getString(R.string.select_lock_type),Toast.LENGTH_SHORT).show();
                }
            }
        });

       // The two switches are mutually exclusive
       pinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // Unchecking one switch checks the other and vice versa, so one stays on after a
               // user toggle. The chain stops after one hop because setChecked only fires the
               // listener when the state actually changes.
               if (isChecked)
                   patternSwitch.setChecked(false);
               if (!isChecked)
                   patternSwitch.setChecked(true);

           }
       });

        patternSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    pinSwitch.setChecked(false);
                if (!isChecked)
                    pinSwitch.setChecked(true);
            }
        });
    }
}
