/*
 * Settings screen that inflates activity_settings, shows the drawer menu icon in the action bar
 * and opens the drawer when that icon is pressed. SettingsFragment loads its preference entries
 * from settings_prefs.
 */
package com.talsaza.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.talsaza.R;
import com.talsaza.ui.base.BaseActivity;

public class SettingsActivity extends BaseActivity {

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
		
	@Override
	protected int getNavigationId() {
		return R.id.nav_settings;
	}

	@Override
	public boolean isHomeEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setupActionBar();
	}

	/**
	 * Returning true shows the inflated sample_actions items in the action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sample_actions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled here; every other item goes to the base class.
		switch (item.getItemId()) {
			case android.R.id.home:
				openDrawer();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * This fragment shows preferences defined in the <code>settings_prefs.xml</code> file.
	 */
	public static class SettingsFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings_prefs);
		}
	}

}
