package com.talsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talsaza.activity.AplicationListActivity;
import com.talsaza.activity.EnterActivity;
import com.talsaza.activity.SetLockTypeActivity;
import com.talsaza.activity.SetPatternLockActivity;
import com.talsaza.activity.SetupThreeActivity;
import com.talsaza.activity.SetupTwoActivity;
import com.talsaza.utils.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Drives the app as Android would: from the manifest's launcher, one started screen at a time. */
public final class App {

    /** Starts the launcher activity that the manifest names, with the permissions granted, as a new process would. */
    public static Activity launch() throws Exception {
        // PreferenceUtil keeps its preferences in a static, which would outlive this test's application.
        Field cached = PreferenceUtil.class.getDeclaredField("preferences");
        cached.setAccessible(true);
        cached.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.talsaza");
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** From the launcher through the first launch's vault password setup to the setup end. */
    public static SetupThreeActivity setupEnd() throws Exception {
        launch();
        SetupTwoActivity setup = next(SetupTwoActivity.class);
        type(setup, R.id.setup_two_et_pwd, "secret");
        type(setup, R.id.setup_two_et_confirm, "secret");
        click(setup, R.id.btn_ok);
        next(MainActivity.class);
        return next(SetupThreeActivity.class);
    }

    /** From the launcher through the whole first launch's setup to the lock entry. */
    public static EnterActivity enter() throws Exception {
        swipe(setupEnd(), true);
        next(MainActivity.class);
        return next(EnterActivity.class);
    }

    /** From the start through a pattern lock setup to the app's main screen, the app list. */
    public static AplicationListActivity mainScreen() throws Exception {
        enter();
        SetLockTypeActivity choice = next(SetLockTypeActivity.class);
        ((SwitchCompat) choice.findViewById(R.id.setPattern)).setChecked(true);
        click(choice, R.id.strt);
        SetPatternLockActivity setPattern = next(SetPatternLockActivity.class);
        draw(setPattern, 1, 2, 3);
        click(setPattern, R.id.save_pattern_cont);
        return next(AplicationListActivity.class);
    }

    /** Touches the numbered cells of the pattern view, 1 to 9 row by row, in one stroke. */
    public static void draw(Activity activity, int... cells) {
        View view = activity.findViewById(R.id.patternLockView);
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f, x = 0, y = 0;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            x = ((cells[i] - 1) % 3 + 0.5f) * w;
            y = ((cells[i] - 1) / 3 + 0.5f) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A quick horizontal fling over the screen: right to left for next, left to right for back. */
    public static void swipe(Activity activity, boolean next) {
        long t = SystemClock.uptimeMillis();
        float from = next ? 300 : 20, step = next ? -70 : 70;
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
        for (int i = 1; i <= 4; i++) {
            activity.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, from + step * i, 200, 0));
        }
        idle();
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
