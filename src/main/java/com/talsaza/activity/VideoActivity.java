/*
 * Fills a code-built ListView with StoreDao's Video records using the album folder row layout.
 * Each row shows the video's name and asks VideoThumbnailLoader for a 64 by 64 thumbnail of the
 * file at the record's location.
 */
package com.talsaza.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaza.R;
import com.talsaza.utils.StoreDao;
import com.talsaza.utils.Video;
import com.talsaza.utils.VideoThumbnailLoader;

/**
 * Lists the videos stored in Store.db, each with its thumbnail.
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        // The adapter is tied to R.id.textview, so the base class fills that view with each item's
        // toString text before getView overrides it.
        listView.setAdapter(new ArrayAdapter<Video>(this, R.layout.item_albumfoler, R.id.textview, new StoreDao(this).listVideos()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or recycles the row and writes toString into the text
                // view; the next lines replace it with the name and request the thumbnail.
                View view = super.getView(position, convertView, parent);
                Video video = getItem(position);
                ((TextView) view.findViewById(R.id.textview)).setText(video.getName());
                // Width and height are both 64, and the image view of this row is passed along so
                // the callback knows where to draw.
                VideoThumbnailLoader.getInstance().loadThumbnail(video.getLocation(), (ImageView) view.findViewById(R.id.imageView), 64, 64,
                        new VideoThumbnailLoader.ThumbnailListener() {
                            @Override
                            public void onThumbnailLoaded(String videoPath, ImageView imageView, Bitmap bitmap) {
                                // The callback gets back the same ImageView and sets the loaded
                                // bitmap on it.
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                return view;
            }
        });
    }
}
