/*
 * Records a pattern drawn on a MaterialLockView. On save, it writes the pattern to a private app
 * file, marks the lock type as "pattern" and opens the application list. The listener keeps only
 * the latest simplePattern string in a field, which the save button reads. The context field is
 * set in onCreate, so savePattern works only after that.
 */
package com.talsaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.amnix.materiallockview.MaterialLockView;
import com.talsaza.R;

import java.io.FileOutputStream;
import java.util.List;

public class SetPatternLockActivity extends AppCompatActivity {

    MaterialLockView patternView;
    Context context;
    Button saveButton;
    /**
     * Null until the first pattern is detected; each new drawing overwrites it.
     */
    String pattern;

    /** Returns false when the pattern could not be written. */
    public boolean savePattern(String pattern) {
        // MODE_PRIVATE replaces any earlier contents of the file, so only the last saved pattern
        // is kept. Try-with-resources closes the stream on both the success and the failure path.
        String fn = "pattern";
        try (FileOutputStream fos = context.openFileOutput(fn, MODE_PRIVATE)) {
            fos.write(pattern.getBytes());
            fos.flush();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_pattern_lock);
        Log.d("Set", " pattern");
        context = SetPatternLockActivity.this;
        saveButton = (Button) findViewById(R.id.save_pattern_cont);
        patternView = (MaterialLockView) findViewById(R.id.patternLockView);
        patternView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                super.onPatternStart();
            }

            @Override
            public void onPatternDetected(List<MaterialLockView.Cell> pattern, String simplePattern) {
                super.onPatternDetected(pattern, simplePattern);
                SetPatternLockActivity.this.pattern = simplePattern;
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click before any drawing leaves the field null and shows the empty-pattern tip
                // instead of saving.
                if (!"".equals(pattern) && pattern != null) {
                    // The lock type changes only once the pattern is stored.
                    if (!savePattern(pattern)) {
                        Toast.makeText(SetPatternLockActivity.this, "Write failure", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ManageLockType.setLockType("pattern", context);
                    Intent intent = new Intent(context, AplicationListActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(SetPatternLockActivity.this, getString(R.string.empty_tips_pattern), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
