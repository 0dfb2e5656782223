/*
 * Robolectric tests for choosing a lock type, setting a PIN or pattern, unlocking with it, and
 * LockService, which locks a chosen app once it comes to the front. chooseLockType goes through
 * the enter flow, turns on one switch and confirms. foreground feeds usage records to the shadow
 * UsageStatsManager, with timestamps taken from the increasing field used, so the record added
 * last is the newest. tick advances the main looper 700 ms, which these tests expect to be enough
 * for the service to react to a new record.
 */
package com.talsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import com.talsaza.activity.AplicationListActivity;
import com.talsaza.activity.EnterNormalPIN;
import com.talsaza.activity.EnterPatternLock;
import com.talsaza.activity.LockService;
import com.talsaza.activity.SaveState;
import com.talsaza.activity.SetLockTypeActivity;
import com.talsaza.activity.SetNormalPIN;
import com.talsaza.activity.SetPatternLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/** Issue B: lock type, PIN and pattern setup, the lock screens and the lock service. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Turns on the given switch and presses start. Callers then fetch the setup screen that
     * matches the switch.
     */
    private SetLockTypeActivity chooseLockType(int switchId) throws Exception {
        App.enter();
        SetLockTypeActivity choice = App.next(SetLockTypeActivity.class);
        ((SwitchCompat) choice.findViewById(switchId)).setChecked(true);
        App.click(choice, R.id.strt);
        return choice;
    }

    @Test
    public void lockTypeNeedsAChoiceAndTheSwitchesExcludeEachOther() throws Exception {
        App.enter();
        SetLockTypeActivity choice = App.next(SetLockTypeActivity.class);
        // Pressing start with neither switch on shows the select_lock_type toast and starts
        // nothing.
        App.click(choice, R.id.strt);
        assertEquals(app.getString(R.string.select_lock_type), App.toast());
        assertNull(App.started());

        SwitchCompat pattern = (SwitchCompat) choice.findViewById(R.id.setPattern);
        SwitchCompat pin = (SwitchCompat) choice.findViewById(R.id.setNormalPINSwitch);
        // Turning the PIN switch on after the pattern switch turns the pattern switch off. Turning
        // the PIN switch off again turns the pattern switch back on.
        pattern.setChecked(true);
        pin.setChecked(true);
        assertFalse(pattern.isChecked());
        pin.setChecked(false);
        assertTrue(pattern.isChecked());
    }

    @Test
    public void pinIsSetWithConfirmationAndThenUnlocksTheMainScreen() throws Exception {
        chooseLockType(R.id.setNormalPINSwitch);
        SetNormalPIN setPin = App.next(SetNormalPIN.class);
        // Both fields are empty here, which gives the empty_tips toast.
        App.click(setPin, R.id.setNormalPIN);
        assertEquals(app.getString(R.string.empty_tips), App.toast());
        App.type(setPin, R.id.setPIN, "1234");
        App.type(setPin, R.id.confirm, "4321");
        App.click(setPin, R.id.setNormalPIN);
        assertEquals(app.getString(R.string.not_matched), App.toast());
        assertFalse(setPin.isFinishing());
        // The PIN field still holds "1234". Only confirm is retyped, so the pair matches and the
        // screen finishes.
        App.type(setPin, R.id.confirm, "1234");
        App.click(setPin, R.id.setNormalPIN);
        assertTrue(setPin.isFinishing());

        // With a PIN set, the next launch is expected to pass through EnterActivity to the PIN
        // lock screen.
        App.launch();
        App.next(com.talsaza.activity.EnterActivity.class);
        EnterNormalPIN lock = App.next(EnterNormalPIN.class);
        App.type(lock, R.id.enterPIN, "9999");
        App.click(lock, R.id.unlock);
        assertEquals(app.getString(R.string.wrong_password), App.toast());
        assertFalse(lock.isFinishing());
        App.type(lock, R.id.enterPIN, "1234");
        App.click(lock, R.id.unlock);
        assertTrue(lock.isFinishing());
        App.next(AplicationListActivity.class);
    }

    @Test
    public void patternIsDrawnSavedAndThenUnlocksTheMainScreen() throws Exception {
        chooseLockType(R.id.setPattern);
        SetPatternLockActivity setPattern = App.next(SetPatternLockActivity.class);
        App.click(setPattern, R.id.save_pattern_cont);
        assertEquals(app.getString(R.string.empty_tips_pattern), App.toast());
        // A directory named "pattern" in the files dir makes writing a file of that name fail.
        // Saving then shows "Write failure", starts nothing and leaves the lock type "".
        File blocker = new File(app.getFilesDir(), "pattern");
        blocker.mkdirs();
        // Draws the cells 1, 2, 3, 5. The drawn pattern stays on the screen, so the later save
        // after the directory is removed writes it.
        App.draw(setPattern, 1, 2, 3, 5);
        App.click(setPattern, R.id.save_pattern_cont);
        assertEquals("Write failure", App.toast());
        assertNull(App.started());
        assertEquals("", com.talsaza.activity.ManageLockType.getLockType());
        blocker.delete();
        App.click(setPattern, R.id.save_pattern_cont);
        App.next(AplicationListActivity.class);
        FileInputStream saved = app.openFileInput("pattern");
        // Reads the first four bytes of the saved file, which must be the ASCII text "1235", one
        // character per cell in drawing order.
        assertEquals("1235", new String(new byte[] {(byte) saved.read(), (byte) saved.read(), (byte) saved.read(), (byte) saved.read()}));
        saved.close();

        App.launch();
        App.next(com.talsaza.activity.EnterActivity.class);
        EnterPatternLock lock = App.next(EnterPatternLock.class);
        // The prefix 1, 2, 3 of the saved pattern is refused, and the full pattern unlocks.
        App.draw(lock, 1, 2, 3);
        assertEquals(app.getString(R.string.wrong_password), App.toast());
        assertFalse(lock.isFinishing());
        App.draw(lock, 1, 2, 3, 5);
        assertTrue(lock.isFinishing());
        App.next(AplicationListActivity.class);
    }

    /**
     * Starts 5000 ms before now and is post-incremented for each record, so each record is 1 ms
     * newer than the one before. For example, "com.other" gets used and "com.chosen" then gets
     * used + 1.
     */
    private long used = System.currentTimeMillis() - 5000;

    /**
     * Adds one daily-interval usage record whose first, last and last-used times are all the given
     * time.
     */
    private static void foreground(String packageName, long time) {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(time).setLastTimeStamp(time).setLastTimeUsed(time).build());
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** Starts the service with "other" in front, then brings the chosen app up. */
    private Intent lockScreenForChosenApp() {
        // commit writes the chosen app synchronously, so it is stored before the service starts.
        app.getSharedPreferences("chosen_apps", Context.MODE_PRIVATE).edit().putBoolean("com.chosen", true).commit();
        foreground("com.other", used++);
        // Creates the service and delivers one start command with flags 0 and start id 1. With
        // "com.other" in front, no lock screen may start.
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        assertNull(App.started());
        foreground("com.chosen", used++);
        tick();
        // After "com.chosen" comes up and one tick, the started intent is the lock screen, with
        // the app's package in the "app" extra.
        Intent lock = App.started();
        assertEquals("com.chosen", lock.getStringExtra("app"));
        return lock;
    }

    @Test
    public void serviceLocksAChosenAppWithThePinUntilTheUserLeavesIt() throws Exception {
        // Stores the lock type and PIN directly, without going through the setup screens.
        com.talsaza.activity.ManageLockType.setLockType("pin", app);
        com.talsaza.activity.PINManager.savePin("1234", app);
        Intent intent = lockScreenForChosenApp();
        assertEquals(EnterNormalPIN.class.getName(), intent.getComponent().getClassName());
        // Builds the lock screen from the service's intent so that it receives the "app" extra.
        EnterNormalPIN lock = Robolectric.buildActivity(EnterNormalPIN.class, intent).setup().get();
        App.type(lock, R.id.enterPIN, "1234");
        App.click(lock, R.id.unlock);
        assertTrue(lock.isFinishing());
        // A correct PIN finishes the lock screen, starts nothing else and turns the saved lock
        // state off.
        assertNull(App.started());
        assertFalse(new SaveState(app).isLockEnabled());

        // A further tick with the chosen app still in front must neither relock nor turn the state
        // back on.
        tick();
        assertNull(App.started());
        assertFalse(new SaveState(app).isLockEnabled());
        // Once another app is in front, the lock state is turned on again.
        foreground("com.other", used++);
        tick();
        assertTrue(new SaveState(app).isLockEnabled());
    }

    @Test
    public void serviceLocksAChosenAppWithThePattern() throws Exception {
        chooseLockType(R.id.setPattern);
        SetPatternLockActivity setPattern = App.next(SetPatternLockActivity.class);
        App.draw(setPattern, 7, 5, 3);
        App.click(setPattern, R.id.save_pattern_cont);
        // The result is discarded. The call takes the start recorded by saving the pattern, so the
        // assertNull inside lockScreenForChosenApp sees only what the service starts.
        App.started();

        Intent intent = lockScreenForChosenApp();
        assertEquals(EnterPatternLock.class.getName(), intent.getComponent().getClassName());
        EnterPatternLock lock = Robolectric.buildActivity(EnterPatternLock.class, intent).setup().get();
        App.draw(lock, 7, 5, 3);
        assertTrue(lock.isFinishing());
        assertFalse(new SaveState(app).isLockEnabled());
    }
}
