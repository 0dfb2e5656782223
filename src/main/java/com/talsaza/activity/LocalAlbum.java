/*
 * Lists the device's image folders, largest first, and offers a camera shot as an extra pick.
 * onCreate starts a thread that scans through the LocalImageHelper singleton; back on the main
 * thread it builds a FolderAdapter over the helper's albums and reveals the list and the camera
 * button. Tapping a folder opens LocalAlbumDetail with the result forwarded, so its result goes to
 * whichever activity started this one for a result. A camera shot is added to the helper's files
 * with the loading flag set, the state ImageActivity checks before copying, and the screen closes
 * a second later.
 */
package com.talsaza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.talsaza.R;
import com.talsaza.common.LocalImageHelper;
import com.talsaza.common.StringUtils;
import com.talsaza.utils.PermissionsUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LocalAlbum extends BaseActivity {

    View cameraView;
    LocalImageHelper imageHelper;
    ListView folderList;
    ImageView progressBar;
    /**
     * Folder names in display order; rebuilt by each FolderAdapter and read by both getView and
     * the item click handler.
     */
    List<String> folderNames;

    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180
     * and 270, while any other value, a missing tag or a file whose EXIF cannot be read gives 0.
     */
    private int readExifOrientation(String filepath) {

        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }

        return degree;
    }

    View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The helper's count plus the files already picked must stay under 9; with 7 and 2 the
            // tap only shows a toast.
            if (LocalImageHelper.getInstance().getCount() + LocalImageHelper.getInstance().getFiles().size()>= 9){
                Toast.makeText(LocalAlbum.this, "Cant more than 9 pictures", Toast.LENGTH_SHORT).show();
                return;
            }
            // Returns early when the permission call reports false; request code 1 is passed to
            // it.
            if (!(PermissionsUtils.requestCameraPermission(LocalAlbum.this, 1)) ){
                return;
            }
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The camera writes the full image to this path through EXTRA_OUTPUT; onActivityResult
            // later reads the helper's last path rather than the returned intent.
            String cameraImagePath = LocalImageHelper.getInstance().createPicturePath();

            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
            startActivityForResult(getImageByCamera, 1);
        }
    };

    /**
     * Adapts the map from folder name to files for the list; rows follow the sorted folderNames,
     * not the map's iteration order.
     */
    public class FolderAdapter extends BaseAdapter {

        Context context;
        Map<String, List<LocalImageHelper.LocalFile>> folders;
        private class ViewHolder{
            ImageView imageView;
            TextView nameView;
        }

        DisplayImageOptions displayOptions;

        FolderAdapter(Context context, Map<String, List<LocalImageHelper.LocalFile>> folders){
            super();
            this.folders = folders;
            this.context = context;

            //to re-arrange the list for display;
            folderNames = new ArrayList<String>();

            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .showImageOnLoading(R.drawable.dangkr_no_picture_small)	// resource or drawable
                    .showImageForEmptyUri(R.drawable.dangkr_no_picture_small) // resource or drawable
                    .showImageOnFail(R.drawable.dangkr_no_picture_small)// resource or drawable
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();

            //to re-arrange the list for display;
            for(Map.Entry<String, List<LocalImageHelper.LocalFile>> entry: folders.entrySet()){
                String key = entry.getKey();
                folderNames.add(key);
            }

            // Sorts by file count, largest first, since size2 is compared to size1, with counts
            // taken from imageHelper.getAlbum: folders of 3 and 10 files come out with the 10
            // first.
            Collections.sort(folderNames, new Comparator<String>(){
                @Override
                public int compare(String o1, String o2){
                    Integer size1 = imageHelper.getAlbum(o1).size();
                    Integer size2 = imageHelper.getAlbum(o2).size();
                    return size2.compareTo(size1);
                }
            });
        }

        @Override
        public int getCount(){
            // Matches the size of folderNames, since the names are the map's keys.
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            // No item or id is provided; the click handler reads folderNames by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;

            // Rows whose tag already carries a holder are reused; any other row is inflated and
            // tagged.
            if(convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_albumfoler, null);
                holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
                holder.nameView = (TextView)convertView.findViewById(R.id.textview);
                convertView.setTag(holder);

            }

            String folderName = folderNames.get(position);
            List<LocalImageHelper.LocalFile> list = folders.get(folderName);

            // A folder holding 12 files shows its name followed by (12).
            holder.nameView.setText(folderName + "(" + list.size() + ")");

            // Only folders with at least one file load a thumbnail, taken from the first file.
            if(list.size()>0){
                ImageLoader.getInstance().displayImage(list.get(0).getThumbnailUri(),
                        new ImageViewAware(holder.imageView), displayOptions, null, null);
            }

            return convertView;
        }

    }

    /**
     * Creates a new adapter, and with it a new folderNames order, from the helper's current
     * albums.
     */
    public void showFolders(){
        folderList.setAdapter(new FolderAdapter(this, imageHelper.getAlbums()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; request code 1 is the camera shot.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 1:
                    String picturePath = LocalImageHelper.getInstance().getLastPath();
                    // An empty path from the helper means there is no picture file to add.
                    if(StringUtils.isEmpty(picturePath)){
                        Toast.makeText(this, "Fail to get the picture", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(picturePath);
                    // Only a file that exists is added, with its file URI as both image and
                    // thumbnail, its EXIF rotation and its absolute path.
                    if(file.exists()){
                        Uri uri = Uri.fromFile(file);
                        LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
                        localFile.setUri(uri.toString());
                        localFile.setThumbnailUri(uri.toString());
                        int degree = readExifOrientation(picturePath);
                        localFile.setOrientation(degree);
                        localFile.setPath(file.getAbsolutePath());

                        LocalImageHelper.getInstance().getFiles().add(localFile);
                        // Setting this flag is what makes ImageActivity copy the helper's files
                        // when this screen returns.
                        LocalImageHelper.getInstance().setLoading(true);

                        // Finishes the screen after 1000 ms, on the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }else {
                        Toast.makeText(this, "Fail to get the picture", Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.local_album);
        folderList = (ListView) findViewById(R.id.local_album_list);
        cameraView = findViewById(R.id.loacal_album_camera);

        cameraView.setOnClickListener(cameraClickListener);
        // Kept hidden until the folder scan has finished.
        cameraView.setVisibility(View.GONE);

        progressBar = (ImageView)findViewById(R.id.progress_bar);
        imageHelper = LocalImageHelper.getInstance();

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        progressBar.startAnimation(animation);

        findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Runnable r = new Runnable(){
            @Override
            public void run() {
                // The scan runs off the main thread; views are changed only afterwards, on the UI
                // thread.
                LocalImageHelper.getInstance().scanImages();

                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        // Skips all view work if the activity was destroyed during the scan, using
                        // the destroyed flag it inherits from BaseActivity.
                        if(!destroyed){
                            showFolders();
                            // The spinner's animation stops and its parent view is hidden, not
                            // just the spinner itself.
                            progressBar.clearAnimation();
                            ((View) progressBar.getParent()).setVisibility(View.GONE);
                            folderList.setVisibility(View.VISIBLE);
                            cameraView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
        new Thread(r).start();

        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Intent intent = new Intent(LocalAlbum.this, LocalAlbumDetail.class);
               intent.putExtra("local_folder_name", folderNames.get(position));
               // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to
               // LocalAlbumDetail, so when ImageActivity started this screen with request code 2,
               // the detail screen's result arrives there.
               intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
               startActivity(intent);
            }
        });

    }
}
