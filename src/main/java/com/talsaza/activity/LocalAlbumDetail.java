/*
 * Lists one album folder's images in a grid and lets the user tick photos, with a full-screen
 * pager for browsing one photo at a time. onCreate wires the views and starts a background thread
 * that scans images and fetches the folder. The grid adapter is then installed back on the UI
 * thread. Grid checkboxes and the pager's single checkbox all report to onCheckedChanged, which
 * edits selectedFiles and refreshes both finish buttons. The finish buttons set the helper's
 * loading flag and then close both this screen and LocalAlbum.
 */
package com.talsaza.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talsaza.AppManager;
import com.talsaza.R;
import com.talsaza.common.LocalImageHelper;
import com.talsaza.widget.AlbumViewPager;
import com.talsaza.widget.MatrixImageView;

import java.util.List;

/**
 * Shows the images of one album folder as a grid, with a full-screen pager for single photos. The
 * selection here plus the count from LocalImageHelper.getCount() is capped at 9 in total.
 */
public class LocalAlbumDetail extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MatrixImageView.OnSingleTapListener {

	TextView titleText;
	TextView topFinishButton;
	TextView bottomFinishButton;
	TextView countText;
	GridView gridView;
	View pagerView;
	String folderName;
	/**
	 * Null until the background scan delivers the folder's files; the pager and its checkbox index
	 * into this list by position.
	 */
	List<LocalImageHelper.LocalFile> images = null;
	/**
	 * Holds the list returned by imageHelper.getFiles() at the end of onCreate, so ticks made here
	 * are added to and removed from that same list.
	 */
	List<LocalImageHelper.LocalFile> selectedFiles;
	CheckBox checkBox;
	LocalImageHelper imageHelper = LocalImageHelper.getInstance();
	ImageView photoBackButton;
	AlbumViewPager viewPager;
	View itemHeaderBar;
	View titleBar;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			if (viewPager.getAdapter() != null)
			{
				// Builds a one-based label, such as "3/12" for the third of twelve pages.
				String count = (position + 1) + "/" + viewPager.getAdapter().getCount();
				countText.setText(count);
				// The tag is set before setChecked because setChecked can fire onCheckedChanged,
				// which reads the tag to learn which file was toggled; in the other order, the
				// previous page's file would be added or removed.
				checkBox.setTag(images.get(position));
				checkBox.setChecked(selectedFiles.contains(images.get(position)));
			}
			else
			{
				countText.setText("0/0");
			}
		}

	};

	@Override
	public void toggleHeaderBar() {
		// Hides the bar with a 300 ms fade; the show path sets VISIBLE first so the fade-in has a
		// visible view to draw on.
		if (itemHeaderBar.getVisibility() == View.VISIBLE)
		{
			AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
			alphaAnimation.setDuration(300);
			itemHeaderBar.startAnimation(alphaAnimation);
			itemHeaderBar.setVisibility(View.GONE);
		}
		else
		{
			itemHeaderBar.setVisibility(View.VISIBLE);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
			alphaAnimation.setDuration(300);
			itemHeaderBar.startAnimation(alphaAnimation);
		}
	}

	/**
	 * Grid adapter over one album's files. The thumbnails are decoded as RGB_565.
	 */
	public class MyAdapter extends BaseAdapter
	{

		public MyAdapter(Context context,List<LocalImageHelper.LocalFile> files)
		{
			this.mContext = context;
			this.files = files;
			// Thumbnails are cached in memory only, not on disk, and one placeholder drawable is
			// shown while loading, for an empty URI and on failure.
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.showImageOnLoading(R.drawable.dangkr_no_picture_small)
			.showImageForEmptyUri(R.drawable.dangkr_no_picture_small)
			.showImageOnFail(R.drawable.dangkr_no_picture_small)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer())
			.build();
		}
		private Context mContext;
		List<LocalImageHelper.LocalFile> files;
		DisplayImageOptions options;
		public LocalImageHelper.LocalFile getFile(int position)
		{
			return this.files.get(position);
		}
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return getFile(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows cannot be told apart by id.
			return 0;
		}



		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view that has no holder tag is treated like a missing one and inflated
			// again.
			if (convertView == null || convertView.getTag() == null)
			{
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.simple_list_item,null);
				holder.thumbnail = (ImageView)convertView.findViewById(R.id.imageView);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
				// Row checkboxes share the activity's listener, so a tick in the grid and a tick
				// in the pager update the same selection.
				holder.checkBox.setOnCheckedChangeListener(LocalAlbumDetail.this);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			LocalImageHelper.LocalFile file = this.files.get(position);
			ImageLoader.getInstance().displayImage(file.getThumbnailUri(), new ImageViewAware(holder.thumbnail),options,imageLoadingListener,null);
			// Tag before check, as in the pager: on a recycled row, setChecked fires the listener,
			// which must see this row's file and not the file the view showed before.
			holder.checkBox.setTag(file);
			holder.checkBox.setChecked(selectedFiles.contains(file));
			holder.thumbnail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// position is final, so each click listener opens the pager at the row it was
					// bound to.
					showPhotoPager(position);
				}
			});
			return convertView;
		}

		private class ViewHolder
		{
			ImageView thumbnail;
			CheckBox checkBox;
		}
	}

	SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener()
	{
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// On a successful load, the drawable is multiplied by light gray (238 of 255 per
			// channel), which dims each thumbnail by about seven percent; a failed cast or a null
			// drawable is only printed.
			if (!TextUtils.isEmpty(imageUri))
			{
				try {
					((ImageView)view).getDrawable().setColorFilter(Color.argb(255, 238, 238, 238), PorterDuff.Mode.MULTIPLY);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};




	private void showPhotoPager(int position)
	{
		this.pagerView.setVisibility(View.VISIBLE);
		this.gridView.setVisibility(View.GONE);
		findViewById(R.id.album_title_bar).setVisibility(View.GONE);
		// A fresh pager adapter over the whole folder is set on each open, and then the pager
		// jumps to the tapped position.
		this.viewPager.setAdapter(viewPager.new LocalViewPagerAdapter(images));
		this.viewPager.setCurrentItem(position);
		String count = (position + 1) + "/" + images.size();
		countText.setText(count);
		// the page change listener does not fire for the first page
		if (position == 0)
		{
			checkBox.setTag(images.get(position));
			checkBox.setChecked(selectedFiles.contains(images.get(position)));
		}
		AnimationSet set = new AnimationSet(true);
		// Scales from 90% to full size around the pager's centre while fading in from 10% opacity,
		// so the photo seems to grow out of the grid.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f,1f,0.9f,1f,this.pagerView.getWidth()/2,this.pagerView.getHeight()/2);
		scaleAnimation.setDuration(300);
		set.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
		alphaAnimation.setDuration(200);
		set.addAnimation(alphaAnimation);
		this.pagerView.startAnimation(set);
	}

	private void hidePhotoPager()
	{
		this.pagerView.setVisibility(View.GONE);
		this.gridView.setVisibility(View.VISIBLE);
		findViewById(R.id.album_title_bar).setVisibility(View.VISIBLE);
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f,0.9f,1f,0.9f,this.pagerView.getWidth()/2,this.pagerView.getHeight()/2);
		scaleAnimation.setDuration(200);
		set.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(200);
		set.addAnimation(alphaAnimation);
		this.pagerView.startAnimation(set);
		((BaseAdapter)this.gridView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open pager, and only leaves the screen when the grid is showing.
		if (this.pagerView.getVisibility()==View.VISIBLE)
		{
			hidePhotoPager();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unticking removes the file if present; ticking adds it only when absent, so repeated
		// events for the same file leave one entry.
		if (!isChecked) {
			if (this.selectedFiles.contains(buttonView.getTag()))
			{
				this.selectedFiles.remove(buttonView.getTag());
			}
		}
		else if (!this.selectedFiles.contains(buttonView.getTag()))
		{
			// The cap counts this screen's selection plus the helper's count. Example: 5 ticked
			// here and 4 from getCount() make 9, so a tenth tick is refused. The setChecked(false)
			// call then re-enters this method, which finds nothing to remove and refreshes the
			// buttons.
			if (this.selectedFiles.size()+LocalImageHelper.getInstance().getCount()>=9)
			{
				Toast.makeText(this, "Less than 9 pictures please", Toast.LENGTH_SHORT).show();
				buttonView.setChecked(false);
				return;
			}
			LocalImageHelper.LocalFile file = (LocalImageHelper.LocalFile)buttonView.getTag();
			this.selectedFiles.add(file);
		}
		// Both buttons show the running total, for example "Finish(4/9)", and are disabled when
		// the total is zero.
		if (selectedFiles.size()+LocalImageHelper.getInstance().getCount() > 0)
		{
			topFinishButton.setText("Finish("+(selectedFiles.size()+LocalImageHelper.getInstance().getCount())+"/9)");
			topFinishButton.setEnabled(true);
			bottomFinishButton.setText("Finish("+(selectedFiles.size()+LocalImageHelper.getInstance().getCount())+"/9)");
			bottomFinishButton.setEnabled(true);
		}
		else
		{
			topFinishButton.setText("Finish");
			topFinishButton.setEnabled(false);
			bottomFinishButton.setText("Finish");
			bottomFinishButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_back:

			finish();

			break;
		case R.id.album_finish:
		case R.id.header_finish:
			// The loading flag is set before this screen and LocalAlbum are both closed; onCreate
			// sets it back to false.
			LocalImageHelper.getInstance().setLoading(true);
			AppManager.getInstance().finishActivity(LocalAlbum.class);
			this.finish();
			break;
		case R.id.header_bar_photo_back:
			hidePhotoPager();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_album_detail);
		// With no images there is nothing to show, and the early return keeps the rest of setup
		// from running.
		if (!LocalImageHelper.getInstance().hasImages())
		{
			this.finish();
			return;
		}
		this.titleText = (TextView)findViewById(R.id.album_title);
		this.topFinishButton = (TextView)findViewById(R.id.album_finish);
		this.bottomFinishButton = (TextView)findViewById(R.id.header_finish);
		this.gridView = (GridView)findViewById(R.id.gridview);
		this.titleBar = findViewById(R.id.album_title_bar);
		this.viewPager = (AlbumViewPager)findViewById(R.id.albumviewpager);
		this.pagerView = findViewById(R.id.pagerview);
		this.countText = (TextView)findViewById(R.id.header_bar_photo_count);
		this.viewPager.setOnPageChangeListener(pageChangeListener);
		this.viewPager.setOnSingleTapListener(this);
		this.photoBackButton = (ImageView)findViewById(R.id.header_bar_photo_back);
		this.itemHeaderBar = findViewById(R.id.album_item_header_bar);
		this.checkBox = (CheckBox)findViewById(R.id.checkbox);
		this.checkBox.setOnCheckedChangeListener(this);
		photoBackButton.setOnClickListener(this);
		topFinishButton.setOnClickListener(this);
		bottomFinishButton.setOnClickListener(this);
		findViewById(R.id.album_back).setOnClickListener(this);



		folderName = getIntent().getExtras().getString("local_folder_name");
		// Scanning runs off the UI thread, and the adapter, title and buttons are only touched
		// inside runOnUiThread. A null album leaves the grid without an adapter.
		new Thread(new Runnable() {

			@Override
			public void run() {
				imageHelper.scanImages();
				final List<LocalImageHelper.LocalFile> albumFiles = imageHelper.getAlbum(folderName);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (albumFiles != null)
						{
							images = albumFiles;
							MyAdapter adapter = new MyAdapter(LocalAlbumDetail.this,albumFiles);
							titleText.setText(folderName);
							gridView.setAdapter(adapter);
							if (selectedFiles.size()+LocalImageHelper.getInstance().getCount() > 0)
							{
								topFinishButton.setText("Finish("+(selectedFiles.size()+LocalImageHelper.getInstance().getCount())+"/9)");
								topFinishButton.setEnabled(true);
								bottomFinishButton.setText("Finish("+(selectedFiles.size()+LocalImageHelper.getInstance().getCount())+"/9)");
								bottomFinishButton.setEnabled(true);
							}
							else
							{
								// Only the labels are reset here; the enabled state of the buttons
								// is not changed.
								topFinishButton.setText("Finish");
								bottomFinishButton.setText("Finish");
							}
						}
					}
				});
			}
		}).start();
		// Assigned after the thread starts, but the posted UI runnable that reads selectedFiles
		// cannot run until onCreate has returned on the UI thread, so it sees this value.
		selectedFiles = imageHelper.getFiles();
		LocalImageHelper.getInstance().setLoading(false);
	}
}
