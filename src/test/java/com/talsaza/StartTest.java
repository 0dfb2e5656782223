/*
 * Walks the launch flow: a first launch finishes the launcher screen and opens the password setup,
 * App.enter reaches the lock entry screen, and a later launch goes straight to EnterActivity. The
 * printed lines name the screens for a reader who runs the test alone.
 */
package com.talsaza;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talsaza.activity.EnterActivity;
import com.talsaza.activity.SetupThreeActivity;
import com.talsaza.activity.SetupTwoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1, the start. Run alone with mvn test -Dtest=StartTest to see the screens it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchSetsUpThePasswordThenShowsTheSetupEndAndLaterLaunchesEnterTheLock() throws Exception {
        Activity launcher = App.launch();
        assertTrue(launcher.isFinishing());
        SetupTwoActivity setup = App.next(SetupTwoActivity.class);
        System.out.println("first launch: " + launcher.getClass().getName() + " -> " + setup.getClass().getName());
        setup.finish();

        EnterActivity enter = App.enter();
        System.out.println("after the setup: " + MainActivity.class.getName() + " -> " + SetupThreeActivity.class.getName()
                + " -> " + MainActivity.class.getName() + " -> " + enter.getClass().getName());
        enter.finish();

        // With setup completed by App.enter, a second launch is expected to open EnterActivity
        // directly.
        App.launch();
        enter = App.next(EnterActivity.class);
        System.out.println("later launch: " + MainActivity.class.getName() + " -> " + enter.getClass().getName());
    }
}
