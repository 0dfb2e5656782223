/*
 * Robolectric tests that drive the app list, the navigation drawer, the settings screens and the
 * password reset and setup screens with simulated taps, typing and looper time. Each test then
 * checks toasts, started intents and stored preferences. The install helper registers fake
 * packages so the list has known input. choose and checkDrawer work as a pair: choose fires a
 * drawer entry on one screen, App.next fetches the screen that opened, and checkDrawer confirms
 * that the new screen marks its own entry and opens the drawer from the home button.
 */
package com.talsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaza.activity.AplicationListActivity;
import com.talsaza.activity.DonationActivity;
import com.talsaza.activity.LockService;
import com.talsaza.activity.ResetPwdActivity;
import com.talsaza.activity.SetLockTypeActivity;
import com.talsaza.activity.SetupThreeActivity;
import com.talsaza.activity.SetupTwoActivity;
import com.talsaza.ui.NewSettingAtivity;
import com.talsaza.ui.SettingsActivity;
import com.talsaza.ui.StoreActivity;
import com.talsaza.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue C: the app list, the drawer, settings, donation and the vault password screens. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    /**
     * Application context from Robolectric, used to reach the shadow package manager, shared
     * preferences and string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Registers a package with the shadow package manager. When launchable is true it also adds
     * the activity packageName + ".Main" with a MAIN/LAUNCHER filter, so the app matches a
     * launcher intent query. For example, install("com.example.notes", true) adds the component
     * com.example.notes/com.example.notes.Main.
     */
    private void install(String packageName, boolean launchable) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The ApplicationInfo gets the same package name because the list's adapter items are cast
        // to ApplicationInfo and read by packageName further down.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packages.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void appListShowsLaunchableAppsWithLockSwitchesAndStartsTheLockService() throws Exception {
        // Two launchable packages and one without a launcher activity. Only the first is expected
        // in the list, so having a launcher activity alone does not put an app on it.
        install("com.example.notes", true);
        install("com.example.launcher", true);
        install("com.example.hidden", false);
        final AplicationListActivity list = App.mainScreen();
        // Opening the main screen is expected to have started LockService as the next recorded
        // service.
        assertEquals(LockService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        final ListView listView = (ListView) list.findViewById(R.id.listApps);
        // Advances the main looper clock by 1500 ms before polling for the adapter, so anything
        // posted with a delay up to that long has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        App.await(() -> listView.getAdapter() != null);
        ListAdapter adapter = listView.getAdapter();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(((ApplicationInfo) adapter.getItem(i)).packageName);
        }
        assertEquals("[com.example.notes]", shown.toString());

        // Idles so the ListView lays out its rows. getChildAt(0) returns a row only after layout.
        App.idle();
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        // The first click stores true under the package name in "chosen_apps" and the second click
        // stores false. The second read defaults to true, so it passes only if false is actually
        // written, not if the key is removed.
        SharedPreferences chosen = app.getSharedPreferences("chosen_apps", Context.MODE_PRIVATE);
        assertTrue(chosen.getBoolean("com.example.notes", false));
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        assertFalse(chosen.getBoolean("com.example.notes", true));

        // Another 1500 ms step. After it, the screen is expected to have sent the user to
        // usage-access settings and shown the matching toast.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", App.started().getAction());
        assertEquals(app.getString(R.string.please_give_usage_Stats), App.toast());

        // The overflow settings item is expected to open the lock type chooser.
        shadowOf(list).clickMenuItem(R.id.action_settings);
        App.next(SetLockTypeActivity.class);
    }

    /**
     * Asserts that the entry is not yet checked on the current screen, fires it as if tapped, then
     * idles so the resulting navigation runs.
     */
    private static void choose(Activity screen, int entry) {
        NavigationView navigation = (NavigationView) screen.findViewById(R.id.nav_view);
        assertFalse(navigation.getMenu().findItem(entry).isChecked());
        navigation.getMenu().performIdentifierAction(entry, 0);
        App.idle();
    }

    /**
     * Asserts that the entry is checked, then opens the drawer from the home button.
     */
    private static void checkDrawer(Activity screen, int entry) {
        NavigationView navigation = (NavigationView) screen.findViewById(R.id.nav_view);
        assertTrue(navigation.getMenu().findItem(entry).isChecked());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
        // The drawer slides open through a settling scroll. Each frame advances the clock 50 ms
        // and calls computeScroll, so 20 frames give 1000 ms for the slide to finish before
        // isDrawerOpen is checked.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void theAppListAsksForTheCameraWhenOnlyStorageIsGranted() throws Exception {
        choose(App.mainScreen(), R.id.nav_quotes);
        StoreActivity store = App.next(StoreActivity.class);
        // Camera is denied only after the store is reached. Returning to the list then has to
        // request it again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        choose(store, R.id.nav_samples);
        final AplicationListActivity list = App.next(AplicationListActivity.class);
        // Waits until the list screen records a permission request, then checks that CAMERA is
        // among the requested permissions.
        App.await(() -> shadowOf(list).getLastRequestedPermission() != null);
        assertTrue(Arrays.asList(shadowOf(list).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndMarkTheCurrentOne() throws Exception {
        // Walks the drawer in a loop: samples is the app list, quotes the store, settings the new
        // settings screen and donation the donation screen, then back to samples.
        AplicationListActivity list = App.mainScreen();
        checkDrawer(list, R.id.nav_samples);
        choose(list, R.id.nav_quotes);
        StoreActivity store = App.next(StoreActivity.class);
        checkDrawer(store, R.id.nav_quotes);
        choose(store, R.id.nav_settings);
        NewSettingAtivity settings = App.next(NewSettingAtivity.class);
        checkDrawer(settings, R.id.nav_settings);
        choose(settings, R.id.nav_donation);
        DonationActivity donation = App.next(DonationActivity.class);
        checkDrawer(donation, R.id.nav_donation);
        choose(donation, R.id.nav_samples);
        App.next(AplicationListActivity.class);
    }

    @Test
    public void settingsRowsResetThePasswordAndShowTheContactDialog() throws Exception {
        choose(App.mainScreen(), R.id.nav_settings);
        NewSettingAtivity settings = App.next(NewSettingAtivity.class);
        // The reply row is expected to show a dialog titled "Thanks for use".
        App.click(settings, R.id.setting_rl_reply);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Thanks for use", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.dismiss();

        App.click(settings, R.id.setting_rl_reset_pwd);
        ResetPwdActivity reset = App.next(ResetPwdActivity.class);
        // Each row holds old password, new password, confirm and the expected toast. The checks
        // run in that order; for example, "wrong" gets the incorrect message only because the old
        // field is not empty.
        String[][] steps = {
                {"", "", "", "The Original password cant be empty !"},
                {"wrong", "", "", "The Original password is incorrect"},
                {"secret", "", "", "Password cant be empty !"},
                {"secret", "new", "", "the confirm password cant be empty !"},
                {"secret", "new", "other", "the two passwords is not the same"},
        };
        for (String[] step : steps) {
            App.type(reset, R.id.reset_pwd_et_old, step[0]);
            App.type(reset, R.id.reset_pwd_et_pwd, step[1]);
            App.type(reset, R.id.reset_pwd_et_confirm, step[2]);
            App.click(reset, R.id.btn_ok);
            assertEquals(step[3], App.toast());
            // After each refused attempt the stored password must still read "secret".
            assertEquals("secret", PreferenceUtil.getString(app, "store_pwd"));
        }
        // The old and new fields keep "secret" and "new" from the last row. Only confirm is
        // replaced, so the pair now matches.
        App.type(reset, R.id.reset_pwd_et_confirm, "new");
        App.click(reset, R.id.btn_ok);
        assertEquals("Success", App.toast());
        assertEquals("new", PreferenceUtil.getString(app, "store_pwd"));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void preferencesScreenHoldsItsFragment() {
        // Builds the preferences screen directly. The fragment found by its layout id must have
        // loaded a preference screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settings_fragment);
        assertTrue(fragment.getPreferenceScreen() != null);
    }

    @Test
    public void passwordSetupRefusesEmptyAndMismatchedPasswordsAndSwipesOnlyOnceSet() throws Exception {
        App.launch();
        SetupTwoActivity setup = App.next(SetupTwoActivity.class);
        // Each row holds password, confirm and the expected toast. A null started activity means a
        // refusal opens no screen.
        String[][] steps = {
                {"", "", "Password cant be empty !"},
                {"pw", "", "The Confirm password Cant be empty !"},
                {"pw", "other", "Two passwords are not the same !"},
        };
        for (String[] step : steps) {
            App.type(setup, R.id.setup_two_et_pwd, step[0]);
            App.type(setup, R.id.setup_two_et_confirm, step[1]);
            App.click(setup, R.id.btn_ok);
            assertEquals(step[2], App.toast());
            assertEquals(null, App.started());
        }
        // Swiping forward before a password is stored only shows "Set Password".
        App.swipe(setup, true);
        assertEquals("Set Password", App.toast());
        // Writes the password directly so that the next swipe is allowed through to MainActivity.
        PreferenceUtil.putString(app, "store_pwd", "pw");
        App.swipe(setup, true);
        App.next(MainActivity.class);
    }

    @Test
    public void setupEndSwipesToTheStartAndStoresThatTheFirstStartIsOver() throws Exception {
        SetupThreeActivity end = App.setupEnd();
        App.swipe(end, true);
        assertTrue(end.isFinishing());
        App.next(MainActivity.class);
        // getBoolean defaults to true, so this passes only if the setup end wrote false for
        // first_start.
        assertFalse(app.getSharedPreferences("store", Context.MODE_PRIVATE).getBoolean("first_start", true));
    }
}
