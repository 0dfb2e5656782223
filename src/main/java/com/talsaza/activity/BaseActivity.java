/*
 * Base activity that keeps every screen in portrait with no title bar and registers it with
 * AppManager from creation to destruction. It lets only one activity start go through until the
 * screen resumes again.
 */
package com.talsaza.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.talsaza.AppContext;
import com.talsaza.AppManager;
import com.talsaza.common.LocalImageHelper;

public class BaseActivity extends AppCompatActivity {

    /**
     * Cleared after each start and set again in onResume; while false, further starts are dropped.
     */
    private boolean resumed = true;
    protected boolean destroyed;

    protected boolean canStartActivity() {
        return resumed;
    }

    protected void disallowActivityStart() {
        resumed = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;

        // Creates the LocalImageHelper singleton once, when the first activity is created.
        if (LocalImageHelper.getInstance() == null) {
            LocalImageHelper.init(AppContext.getInstance());
        }
        // Must run before a subclass calls setContentView, which is why it sits here before any
        // subclass code in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Activity.startActivity also routes here, so a second start before onResume, such as from a
     * double tap, is silently ignored.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (canStartActivity()) {
            disallowActivityStart();
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
