/*
 * Shows a pattern view and compares each finished pattern's simple string with the one stored in
 * the private file. A match goes through EnterNormalPIN.unlocked, so the intent's extras decide
 * what happens next; a mismatch shows a toast.
 */
package com.talsaza.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.amnix.materiallockview.MaterialLockView;
import com.talsaza.R;

import java.io.FileInputStream;
import java.util.List;

/**
 * Pattern lock screen: the drawn pattern is checked against the "pattern" file that
 * SetPatternLockActivity writes.
 */
public class EnterPatternLock extends AppCompatActivity {

    /**
     * Reads the whole file in one pass, sizing the buffer by available().
     */
    String readPattern() {
        try {
            FileInputStream fis = openFileInput("pattern");
            byte[] buf = new byte[fis.available()];
            fis.read(buf);
            fis.close();
            return new String(buf);
        } catch (Exception e) {
            // Any failure, such as no saved pattern file yet, yields an empty string, so no
            // non-empty drawn pattern matches.
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_pattern_lock);
        MaterialLockView patternView = (MaterialLockView) findViewById(R.id.patternLockView);
        patternView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<MaterialLockView.Cell> pattern, String simplePattern) {
                // The file is read again on every attempt, so a pattern saved elsewhere counts
                // from the next try.
                if (simplePattern.equals(readPattern())) {
                    EnterNormalPIN.unlocked(EnterPatternLock.this, getIntent());
                } else {
                    Toast.makeText(EnterPatternLock.this, getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
