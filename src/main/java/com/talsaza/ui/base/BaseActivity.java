/*
 * Overrides setContentView so every subclass gets the shared drawer layout, with its own layout
 * inflated into the content frame and the navigation view wired to this activity. Subclasses
 * supply the menu item to check and whether the drawer may be opened. Picking an item closes the
 * drawer and starts the mapped screen unless it is the current one.
 */
package com.talsaza.ui.base;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.talsaza.R;
import com.talsaza.activity.AplicationListActivity;
import com.talsaza.activity.DonationActivity;
import com.talsaza.ui.NewSettingAtivity;
import com.talsaza.ui.StoreActivity;

/**
 * Puts the screen's own layout inside a navigation drawer whose entries open the app list, the
 * store, the settings and the donation screen. The current screen's entry is checked.
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;

    /**
     * Menu item id of this screen's drawer entry, checked when the layout is set.
     */
    protected abstract int getNavigationId();

    /**
     * When false, the drawer is locked closed so the user cannot swipe it open.
     */
    public abstract boolean isHomeEnabled();

    @Override
    public void setContentView(int layoutResID) {
        // Only this int overload sets up the drawer, so subclasses must use it; otherwise
        // drawerLayout stays null and openDrawer throws.
        super.setContentView(R.layout.activity_base);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Inflated with the frame as root, so the subclass layout is attached as the frame's
        // child.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.content_frame));
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(getNavigationId());
        // The lock mode is applied after inflation, so isHomeEnabled is asked once per
        // setContentView call.
        drawerLayout.setDrawerLockMode(isHomeEnabled() ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    protected void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer is closed first, whatever item was picked.
        drawerLayout.closeDrawer(GravityCompat.START);
        Class<?> screen = null;
        switch (item.getItemId()) {
            case R.id.nav_samples:
                screen = AplicationListActivity.class;
                break;
            case R.id.nav_quotes:
                screen = StoreActivity.class;
                break;
            case R.id.nav_settings:
                screen = NewSettingAtivity.class;
                break;
            case R.id.nav_donation:
                screen = DonationActivity.class;
                break;
        }
        // An unknown id leaves screen null and only closes the drawer, and the current screen's
        // own entry starts nothing. Returning true keeps the item shown as selected.
        if (screen != null && screen != getClass()) {
            startActivity(new Intent(this, screen));
        }
        return true;
    }
}
