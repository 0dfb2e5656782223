/*
 * Shows a two-column grid of stored images, each decoded to a thumbnail sized for about 160 by
 * 160. It also copies pictures picked in LocalAlbum into the app's files directory. onCreate binds
 * views, then setupList starts a worker thread that reads the image records from StoreDao into the
 * static images list and decodes their bitmaps; message 6 on the main-thread handler then builds
 * the adapter. When LocalAlbum returns, onActivityResult copies each file held by the
 * LocalImageHelper singleton on another thread, records it and posts progress, result and refresh
 * messages to the same handler. A long press deletes the file, its record and its list entry.
 */
package com.talsaza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.talsaza.R;
import com.talsaza.common.LocalImageHelper;
import com.talsaza.utils.DisplayUtil;
import com.talsaza.utils.Image;
import com.talsaza.utils.StoreDao;
import com.talsaza.utils.Tools;
import com.talsaza.utils.WrapContentLinearLayoutManager;
import com.talsaza.widget.BaseRecyclerViewAdapter;
import com.talsaza.widget.ItemOffsetDecoration;
import com.talsaza.widget.LoadMoreRecyclerView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends Activity implements View.OnClickListener {

	private SwipeRefreshLayout swipeRefreshLayout;
	private LoadMoreRecyclerView recyclerView;
	/**
	 * Null until message 6 arrives, so updateAdapter does nothing before the first load has
	 * finished.
	 */
	ImageRefreshAdapter refreshAdapter;
	private InputMethodManager inputMethodManager;
	ProgressDialog progressDialog;
	ProgressDialog loadingDialog;
	StoreDao storeDao;
	/**
	 * Bundle key under which the copy thread sends progress as a float fraction, normally from 0
	 * to 1.
	 */
	private String progressKey = "progress_process";

	ImageView settingImage;
	ImageButton addButton;

	private List<LocalImageHelper.LocalFile> selectedFiles = new ArrayList<LocalImageHelper.LocalFile>();

	DisplayImageOptions displayOptions;

	/**
	 * Rebinds the adapter from scratch with every entry of images; used for message 0, for a swipe
	 * refresh and after a delete.
	 */
	private void updateAdapter() {
		if(refreshAdapter != null) {
			refreshAdapter.clearItems();
			refreshAdapter.addItems(images);
			refreshAdapter.notifyDataSetChanged();
		}
	}

	// 0: refresh list, 1/2: write result, 3/4/5: copy progress dialog, 6: initial list loaded
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds the activity, the
		// main thread, so every view and dialog change from the worker threads is made here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					updateAdapter();
					break;
				case 1:
					Toast.makeText(ImageActivity.this, "Write success", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(ImageActivity.this, "Write failure", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// A new dialog is made for each copy batch; messages 4 and 5 act on whichever
					// one was made last.
					progressDialog = new ProgressDialog(ImageActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setTitle("Loading...");
					progressDialog.show();
					break;
				case 4:
					float process = msg.getData().getFloat(progressKey);
					// The dialog's default maximum is 100, so a fraction of 0.25 shows as 25.
					progressDialog.setProgress((int)(process * 100));
					break;
				case 5:
					progressDialog.dismiss();
					break;
				case 6:
					// The adapter is created only here, after the loading thread has filled
					// images.
					refreshAdapter = new ImageRefreshAdapter();
					refreshAdapter.addItems(images);
					recyclerView.setAdapter(refreshAdapter);
					refreshAdapter.setFooterState(1);
					break;
			}
		}
	};

	private void setRefreshing(final boolean isRefreshing) {
		// Touches the layout only when the state really changes; a null layout is ignored.
		if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing() != isRefreshing) {
			swipeRefreshLayout.setRefreshing(isRefreshing);
		}
	}

	private void bindViews() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_buy_video);
		recyclerView = (LoadMoreRecyclerView) findViewById(R.id.rl_buy_video);
		addButton = (ImageButton) findViewById(R.id.image_ib_add);
		settingImage = (ImageView) findViewById(R.id.image_iv_setting);
	}

	private void setupList() {

		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.showImageOnLoading(R.drawable.dangkr_no_picture_small)
				.showImageForEmptyUri(R.drawable.dangkr_no_picture_small)
				.showImageOnFail(R.drawable.dangkr_no_picture_small)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		storeDao = new StoreDao(this);

		// This dialog stays up until the worker thread has decoded every image.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle("Tips");
		loadingDialog.setMessage("Loading...");
		loadingDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {

				// Replaces the static images list with the records read from StoreDao.
				images = storeDao.listImages();

				for(int i = 0; i < images.size(); i++) {

					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first decode reads only the dimensions, which the sample-size
					// calculation needs before the real decode against a 160 by 160 target.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(images.get(i).getLocation(), options);
					options.inSampleSize = Tools.calculateInSampleSize(options,160,160);
					options.inJustDecodeBounds = false;
					options.inDither = false;
					// A null config lets the decoder choose the bitmap format itself.
					options.inPreferredConfig = null;
					images.get(i).bitmap = BitmapFactory.decodeFile(images.get(i).getLocation(), options);

				}

				// Message 6 builds the adapter on the main thread once every bitmap has been set.
				Message msg = Message.obtain();
				msg.what = 6;
				handler.sendMessage(msg);
				loadingDialog.dismiss();
			}
		}).start();

		// 4dp converted to pixels; half of it goes to two of the four offsets and the whole value
		// to the spacing.
		int marginNormal = DisplayUtil.dip2px(this, 4.0F);
		ItemOffsetDecoration decoration = new ItemOffsetDecoration(true);
		decoration.setOffsets(marginNormal / 2, 1, marginNormal / 2, 1);
		decoration.setFlushEdges(true);
		decoration.setSpacing(marginNormal);
		recyclerView.addItemDecoration(decoration);
		// Two spans laid out vertically give the two-column grid.
		RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(layoutManager);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A swipe only rebinds the in-memory list; StoreDao is not read again.
				updateAdapter();
				setRefreshing(false);
			}
		});
	}

	private void bindClickListeners() {
		addButton.setOnClickListener(this);
		settingImage.setOnClickListener(this);
	}

	public static List<Image> images;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		// Request code 2 is the one onClick uses for LocalAlbum; the result code is not checked,
		// and copying happens only when LocalImageHelper's loading flag is set.
		switch (requestCode) {
			case 2:
				if(LocalImageHelper.getInstance().isLoading()) {
					// The flag is cleared at once, so a second result arriving before this copy
					// ends does not start another copy.
					LocalImageHelper.getInstance().setLoading(false);
					// This is the singleton's own list, emptied after the loop once every file has
					// been handled.
					final List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getFiles();

					Runnable writeRunnable = new Runnable() {
						@Override
						public void run() {
							for(int i = 0; i < files.size(); i++) {

								String urlPath = files.get(i).getPath();
								Log.d("ImageActivity", urlPath + "--------" + files.size() + "----" + files.toString());

								// The name is the last path segment, so "/x/y/a.jpg" gives
								// "a.jpg". A name already in the files directory gets a number in
								// front, "1_a.jpg", so no copy overwrites another.
								String[] strings = files.get(i).getPath().split("/");
								String valueName = strings[strings.length - 1];
								for (int n = 1; new File(getFilesDir(), valueName).exists(); n++) {
									valueName = n + "_" + strings[strings.length - 1];
								}

								// Only the first file sets 3, whether or not it opens; for later
								// files what stays 0, so this message refreshes the list instead.
								Message msg = Message.obtain();
								if (i == 0) {
									msg.what = 3;
								}
								handler.sendMessage(msg);
								try {
									// The source is opened as a file URI through the content
									// resolver; the destination uses the free name found above.
									InputStream inputStream = getContentResolver().openInputStream(Uri.fromFile(new File(files.get(i).getPath())));
									String location = getFilesDir().toString() + "/" + valueName;

									File outFile = new File(location);
									BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(outFile));
									BufferedInputStream inStream = new BufferedInputStream(inputStream);

									byte[] buf = new byte[1024];
									File urlFile = new File(urlPath);
									// Source size in bytes, the denominator for single-file
									// progress; with several files the fraction is the index over
									// the count instead, so the first of three files reports 0 and
									// the third 0.667.
									long length = urlFile.length();
									long count = 0;
									int len;
									while ((len = inStream.read(buf)) != -1) {
										outStream.write(buf, 0, len);
										outStream.flush();
										// With full 1024-byte reads, a 4096-byte file reports
										// 0.25, 0.5, 0.75, 1.0.
										count += len;
										msg = Message.obtain();
										msg.what = 4;
										Bundle bundle = new Bundle();
										if(files.size() == 1) {
											bundle.putFloat(progressKey, (float) ((double)count / (double)length));
										} else {
											bundle.putFloat(progressKey, (float) ((double)i / (double)files.size()));
										}
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
									outStream.close();
									inStream.close();
									// The record is written only after the copy completes and both
									// streams are closed.
									storeDao.insertRecord("image", valueName, location, 0, 0);
									Image image = new Image(valueName, location, 0, 0);
									// Decoded on this thread with the same bounds-first sample
									// sizing as the initial load.
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inJustDecodeBounds = true;
									BitmapFactory.decodeFile(image.getLocation(), options);
									options.inSampleSize = Tools.calculateInSampleSize(options,160,160);
									options.inJustDecodeBounds = false;
									image.bitmap = BitmapFactory.decodeFile(image.getLocation(), options);
									// Added on the main thread, which binds the list, before the
									// refresh below.
									handler.post(new Runnable() {
										@Override
										public void run() {
											images.add(image);
										}
									});
									msg = Message.obtain();
									msg.what = 0;
									handler.sendMessage(msg);
									// For files before the last, these two messages keep what 0
									// and so act as two more list refreshes; only the last file
									// sends 1 for the success toast and 5 to close the dialog.
									msg = Message.obtain();
									if (i + 1 == files.size()) {
										msg.what = 1;
									}
									handler.sendMessage(msg);
									msg = Message.obtain();
									if (i + 1 == files.size()) {
										msg.what = 5;
									}
									handler.sendMessage(msg);
								} catch (IOException e) {
									// A failed file posts 2 and the loop goes on with the next
									// one; a failed last file still closes the dialog with 5.
									e.printStackTrace();
									msg = Message.obtain();
									msg.what = 2;
									handler.sendMessage(msg);
									if (i + 1 == files.size()) {
										handler.sendEmptyMessage(5);
									}
								}
							}
							// Empties the singleton's list once the loop ends, also when some
							// files failed.
							LocalImageHelper.getInstance().getFiles().clear();
						}
					};

					new Thread(writeRunnable).start();

				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Compares view identities with the fields set in bindViews.
		if (v == addButton) {
			Intent i = new Intent(this, LocalAlbum.class);
			// Request code 2 routes the result to the copy branch in onActivityResult.
			startActivityForResult(i, 2);
		} else if (v == settingImage) {
			startActivity(new Intent(this, SettingActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Views must be bound first, because the listeners and setupList both use these fields.
		bindViews();
		bindClickListeners();
		setupList();
	}

	/**
	 * Holds the image view and content frame of one inflated grid cell.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		FrameLayout contentLayout;

		public ViewHolder(final View layout) {
			super(layout);
			imageView = (ImageView) layout.findViewById(R.id.iv_img);
			contentLayout = (FrameLayout) layout.findViewById(R.id.fl_content);
		}
	}

	/**
	 * Items are added to the base adapter, but bindItemViewHolder reads the static images list by
	 * position, so both must stay in step.
	 */
	class ImageRefreshAdapter extends BaseRecyclerViewAdapter {

		public ImageRefreshAdapter() {

		}

		@Override
		public RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
			final View layout = LayoutInflater.from(ImageActivity.this).inflate(R.layout.item_home_good, parent, false);
			return new ViewHolder(layout);
		}

		@Override
		public void bindItemViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
			ViewHolder holder = (ViewHolder) viewHolder;

			final Image image = images.get(position);

			if(image != null) {

				holder.imageView.setImageBitmap(image.bitmap);

				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ImageActivity.this, ViewPagerActivity.class);
						Bundle bundle = new Bundle();
						// The tapped grid position is passed to ViewPagerActivity under the key
						// position.
						bundle.putInt("position", position);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ImageActivity.this);
						builder.setTitle("Tips");
						builder.setMessage("Do you want to delete the file?");
						builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The record and the list entry are removed only when the file no
								// longer exists after the delete call.
								File file = new File(image.getLocation());
								file.delete();
								if(!file.exists()) {
									Toast.makeText(getApplication(), "Delete success", Toast.LENGTH_SHORT).show();
									storeDao.deleteByName("image", image.getName());
									// Uses the position captured at bind time, then rebinds the
									// whole list.
									images.remove(position);
									updateAdapter();
								} else {
									Toast.makeText(getApplication(), "Failure", Toast.LENGTH_SHORT).show();
								}
							}
						});
						builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.show();
						// Returning false reports the long press as not consumed.
						return false;
					}
				});
			}
		}
	}
}
