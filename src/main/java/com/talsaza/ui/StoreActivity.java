/*
 * Store landing screen with three image buttons that open the video, image and music activities,
 * plus a banner ad. onCreate inflates the layout, binds the annotated fields and the click handler
 * through ButterKnife, then sets up the action bar and requests an ad. Binding must follow
 * setContentView because the views are looked up in the inflated layout.
 */
package com.talsaza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talsaza.R;
import com.talsaza.activity.ImageActivity;
import com.talsaza.activity.MusicActivity;
import com.talsaza.activity.VideoActivity;
import com.talsaza.ui.base.BaseActivity;

public class StoreActivity extends BaseActivity {
	@Bind(R.id.store_ib_video)
	ImageView ib_video;
	@Bind(R.id.store_ib_image)
	ImageView ib_image;
	@Bind(R.id.store_ib_music)
	ImageView ib_music;
	@Bind(R.id.adView)
	AdView adView;
	
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Dispatch is by view id; a click on the ad view matches no branch and does nothing here.
	 */
	@OnClick({ R.id.store_ib_video, R.id.store_ib_image, R.id.store_ib_music, R.id.adView })
	public void onClick(View v) {
		if (v.getId() == R.id.store_ib_video) {
			Intent openVideo = new Intent(StoreActivity.this, VideoActivity.class);
			startActivity(openVideo);
		} else if (v.getId() == R.id.store_ib_image){
			Intent openImage = new Intent(StoreActivity.this, ImageActivity.class);
			startActivity(openImage);
		}  else if (v.getId() == R.id.store_ib_music){
			Intent openMusic = new Intent(StoreActivity.this, MusicActivity.class);
			startActivity(openMusic);
		}
	}

	/**
	 * Highlights the nav_quotes drawer entry for this screen.
	 */
	@Override
	protected int getNavigationId() {
		return R.id.nav_quotes;
	}

	@Override
	public boolean isHomeEnabled() {
		return true;
	}

	private void setupAds() {
		// Looks the view up again instead of using the bound adView field; both lookups use the
		// same id and find the same view.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// A default request with no extra targeting options.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_new);
		ButterKnife.bind(this);
		setupActionBar();
		setupAds();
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

}
