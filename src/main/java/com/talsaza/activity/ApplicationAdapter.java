/*
 * Binds installed ApplicationInfo entries to rows, drawing icon and label through the
 * PackageManager. Each row's lock switch mirrors a private preferences file keyed by package name.
 * Flipping a switch writes straight back to that file, so this list is where the set of locked
 * packages is edited.
 */
package com.talsaza.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaza.R;

import java.util.List;

/**
 * One row per app with its icon, label and lock switch. The switch is kept in the "chosen_apps"
 * preferences under the package name, where LockService reads it.
 */
public class ApplicationAdapter extends ArrayAdapter<ApplicationInfo> {

    private final int layout;
    private final PackageManager packageManager;
    private final SharedPreferences prefs;

    public ApplicationAdapter(Context context, int layout, List<ApplicationInfo> appList) {
        super(context, layout, appList);
        this.layout = layout;
        packageManager = context.getPackageManager();
        prefs = context.getSharedPreferences("chosen_apps", Context.MODE_PRIVATE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows come back with the previous position's contents, so every field below is
        // set again for the new item.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        final ApplicationInfo info = getItem(position);
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(info.loadIcon(packageManager));
        ((TextView) view.findViewById(R.id.app_name)).setText(info.loadLabel(packageManager));
        SwitchCompat lockSwitch = (SwitchCompat) view.findViewById(R.id.lockApp);
        // The old listener is cleared before setChecked. Otherwise restoring a recycled row's
        // state would fire the previous row's listener, and that listener would write this row's
        // value under the other package.
        lockSwitch.setOnCheckedChangeListener(null);
        // Packages that were never switched read as unlocked (false).
        lockSwitch.setChecked(prefs.getBoolean(info.packageName, false));
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the value is stored before the listener returns.
                prefs.edit().putBoolean(info.packageName, isChecked).commit();
            }
        });
        return view;
    }
}
