/*
 * Donation screen that shows its layout under a toolbar whose home icon is a menu icon. Tapping
 * that icon opens the navigation drawer, and every other menu item goes to the base class.
 */
package com.talsaza.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.talsaza.R;

public class DonationActivity extends com.talsaza.ui.base.BaseActivity {

    private void initContent() {
    }

    /**
     * Called after setContentView in onCreate; a tap on the icon arrives as android.R.id.home.
     */
    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Identifier this screen reports to the base class for its navigation entry.
     */
    @Override
    protected int getNavigationId() {
        return R.id.nav_donation;
    }

    @Override
    public boolean isHomeEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
        setupActionBar();
        initContent();
    }

    /**
     * The home icon opens the drawer instead of navigating up; everything else is handled by the
     * base class, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                openDrawer();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
