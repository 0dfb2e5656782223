/*
 * Settings screen reached from the navigation drawer whose rows react to taps: the reset-password
 * row opens ResetPwdActivity and the reply row shows an information dialog. onCreate inflates the
 * layout, sets up the action bar, then looks up the four rows and registers this activity as their
 * click listener. That order is required because setListeners uses the fields that initViews
 * fills.
 */
package com.talsaza.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.talsaza.R;
import com.talsaza.activity.ResetPwdActivity;
import com.talsaza.ui.base.BaseActivity;

public class NewSettingAtivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout resetPwdItem;
	RelativeLayout extendSpaceItem;
	RelativeLayout autoUpdateItem;
	RelativeLayout replyItem;

	/**
	 * The fields stay null until this runs after setContentView.
	 */
	private void initViews() {
		resetPwdItem = (RelativeLayout) findViewById(R.id.setting_rl_reset_pwd);
		extendSpaceItem = (RelativeLayout) findViewById(R.id.setting_rl_extend_space);
		autoUpdateItem = (RelativeLayout) findViewById(R.id.setting_rl_auto_update);
		replyItem = (RelativeLayout) findViewById(R.id.setting_rl_reply);
	}
	
	private void setListeners(){
		resetPwdItem.setOnClickListener(this);
		extendSpaceItem.setOnClickListener(this);
		autoUpdateItem.setOnClickListener(this);
		replyItem.setOnClickListener(this);
	}
	
	/**
	 * The home button shows the menu icon; onOptionsItemSelected turns a press on it into
	 * openDrawer instead of up navigation.
	 */
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Tells the base activity which drawer entry to mark as current.
	 */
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
		setContentView(R.layout.activity_samples);
		setupActionBar();
		initViews();
		setListeners();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				openDrawer();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		// Views are compared by reference to the fields, not by id.
		if(v == resetPwdItem){
			Intent intent = new Intent(this,ResetPwdActivity.class);
			startActivity(intent);
		}
		else if(v != extendSpaceItem && v != autoUpdateItem && v == replyItem){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Thanks for use");
			builder.setMessage("If you have any question please \n send to support@mail.example.");
			// Empty listener: the button only dismisses the dialog.
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}
	
	
}
