package com.talsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talsaza.activity.EnterActivity;
import com.talsaza.activity.SetupTwoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Drives the app as Android would: from the manifest's launcher, one started screen at a time. */
public final class App {

    /** Starts the launcher activity that the manifest names, with the permissions granted. */
    public static Activity launch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.talsaza");
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** From the launcher through the first launch's vault password setup to the lock entry. */
    public static EnterActivity enter() throws Exception {
        launch();
        SetupTwoActivity setup = next(SetupTwoActivity.class);
        type(setup, R.id.setup_two_et_pwd, "secret");
        type(setup, R.id.setup_two_et_confirm, "secret");
        click(setup, R.id.btn_ok);
        next(MainActivity.class);
        return next(EnterActivity.class);
    }

    /** Brings up the screen that was started last, after checking that it is the expected one. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = started();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The intent of the last activity started, consumed; null when none. */
    public static Intent started() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    public static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until background work makes the condition true. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(true, condition.call());
    }
}
