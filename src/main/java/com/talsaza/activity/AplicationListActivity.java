/*
 * Shows the installed apps that can be launched in a list, each row carrying a lock switch, and
 * keeps LockService running. onCreate wires the views, starts the service, schedules a
 * usage-access prompt after three seconds, builds an app list and adapter, then after 1.5 seconds
 * runs LoadApplications. That task rebuilds the list off the main thread, and only its
 * onPostExecute attaches the adapter and hides the progress bar. appList and appAdapter are shared
 * between onCreate and that task. Tapping a row toggles its switch, and the menu opens the drawer
 * or the lock-type settings.
 */
package com.talsaza.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talsaza.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class AplicationListActivity extends com.talsaza.ui.base.BaseActivity implements AdapterView.OnItemClickListener {

    private PackageManager packageManager = null;
    /**
     * Launchable apps from the most recent scan; LoadApplications replaces the whole list from its
     * background thread.
     */
    private List<ApplicationInfo> appList = null;
    /**
     * Adapter over appList, built in onCreate and again in LoadApplications, but set on listView
     * only in onPostExecute.
     */
    private ApplicationAdapter appAdapter = null;
    ListView listView;
    MaterialProgressBar loadingBar;
    RelativeLayout mainLayout;
    /**
     * Set to this in onCreate and null before then, so the service and permission helpers must not
     * run earlier.
     */
    Context context;
    ColorManager colorManager;
    String[] alphabet;
    private FirebaseAnalytics analytics;

    public AplicationListActivity() {
        alphabet = "abcdefghijklmnopqrstuvwxyz".split("");
    }

    /**
     * Keeps apps that have a launch intent and are not the Google search app, this app itself, or
     * any package whose name contains launcher or trebuchet; for example com.android.launcher3 is
     * dropped by the launcher checks. An exception while checking one app prints its trace and
     * skips only that app, so the rest are still returned in input order.
     */
    private List<ApplicationInfo> filterLaunchableApps(List<ApplicationInfo> apps) {
        ArrayList<ApplicationInfo> launchableApps = new ArrayList<ApplicationInfo>();
        Iterator<ApplicationInfo> iterator = apps.iterator();
        while (iterator.hasNext()) {
            ApplicationInfo info = iterator.next();
            try {
                if ((!info.packageName.equals("com.google.android.googlequicksearchbox")) &&
                    (!info.packageName.equals("com.talsaza")) &&
                    (!info.packageName.contains("launcher3")) &&
                    (!info.packageName.contains("launcher")) &&
                    (!info.packageName.contains("trebuchet")) &&
                    (this.packageManager.getLaunchIntentForPackage(info.packageName) != null)) {
                    launchableApps.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return launchableApps;
    }

    /**
     * Linear scan of the running services, matching by fully qualified class name; returns false
     * when none match.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts LockService only when it is not already listed as running; it uses context, so it
     * needs onCreate to have run first.
     */
    private void startLockService() {
        if (!isServiceRunning(LockService.class)) {
            Intent intent = new Intent(context, LockService.class);
            context.startService(intent);
        }
    }

    /**
     * On API 21 and later, if hasUsageAccess finds no data, opens the system usage-access settings
     * screen and shows a long toast asking the user to grant it; below API 21 it does nothing.
     */
    private void requestUsageAccess() {
        if (Build.VERSION.SDK_INT >= 21 && !hasUsageAccess()) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            Toast.makeText(context, getString(R.string.please_give_usage_Stats), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Swaps the up arrow for a menu icon; a tap on it arrives as android.R.id.home in
     * onOptionsItemSelected, which opens the drawer.
     */
    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Treats any daily usage stats between epoch time 0 and now as proof that access is granted;
     * an empty result counts as not granted.
     */
    public boolean hasUsageAccess() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        return !usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis()).isEmpty();
    }

    @Override
    protected int getNavigationId() {
        return R.id.nav_samples;
    }

    @Override
    public boolean isHomeEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_list_new);
        // context must be set before startLockService and the permission thread below read it.
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        colorManager = new ColorManager(this);
        setSupportActionBar(toolbar);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        packageManager = getPackageManager();
        analytics = FirebaseAnalytics.getInstance(this);
        listView = (ListView) findViewById(R.id.listApps);
        loadingBar = (MaterialProgressBar) findViewById(R.id.loadingBar);
        listView.setItemsCanFocus(true);
        setupActionBar();
        analytics.setAnalyticsCollectionEnabled(true);
        startLockService();

        // Posted to the main thread's looper and runs three seconds after onCreate, after the app
        // list below has been built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestUsageAccess();
            }
        }, 3000);
        // Builds the list synchronously on the main thread, but it is not shown yet, since only
        // LoadApplications sets the adapter on listView.
        appList = filterLaunchableApps(this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
        appAdapter = new ApplicationAdapter(AplicationListActivity.this, R.layout.app_list_item, appList);

        // Rescans in the background 1.5 seconds later; the progress bar is shown only once
        // onPreExecute runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new LoadApplications().execute();
            }
        }, 1500);

        // Checks CAMERA and WRITE_EXTERNAL_STORAGE with request code 200: the first block requests
        // both when both are denied, the second when at least one is denied.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        && (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(AplicationListActivity.this, new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                }
                if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
                        (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(AplicationListActivity.this, new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                }
            }
        }).start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sample_actions, menu);
        return true;
    }

    /**
     * Checks again when this screen is destroyed and starts LockService if it is no longer
     * running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        startLockService();
    }

    /**
     * Forwards a tap anywhere on the row to the row's lockApp switch, so the switch toggles and
     * runs its own click handling as if tapped directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((SwitchCompat) view.findViewById(R.id.lockApp)).performClick();
    }

    /**
     * Home opens the navigation drawer and the settings action opens SetLockTypeActivity; other
     * items go to the base class, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                openDrawer();
                handled = true;
                break;
            case R.id.action_settings:
                Intent intent = new Intent(this, SetLockTypeActivity.class);
                startActivity(intent);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rescans installed apps off the main thread and swaps the result into the list. onPreExecute
     * shows the progress bar, doInBackground replaces appList and appAdapter and starts
     * LockService if needed, and onPostExecute, back on the main thread, sets the adapter and
     * click listener and hides the bar.
     */
    private class LoadApplications extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Writes the shared fields from the worker thread; AsyncTask makes these writes
            // visible to onPostExecute.
            appList = filterLaunchableApps(AplicationListActivity.this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            appAdapter = new ApplicationAdapter(AplicationListActivity.this, R.layout.app_list_item, appList);

            if (!isServiceRunning(LockService.class)) {
                startLockService();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPreExecute() {
            loadingBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Because the listener is set only here, rows cannot be tapped until the first
            // background scan finishes.
            listView.setAdapter(appAdapter);
            listView.setOnItemClickListener(AplicationListActivity.this);
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            loadingBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }

    }
}
