/*
 * Builds a ViewPager in code over the static ImageActivity.images list. Each page is a fresh
 * ImageView that universal-image-loader fills from the item's file location, and the pager opens
 * at the index the intent gives.
 */
package com.talsaza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pages through the vault's images, ImageActivity.images, from the extra "position".
 */
public class ViewPagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        setContentView(viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read live from the shared static list, so that list must be filled
                // before this screen opens.
                return ImageActivity.images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ViewPagerActivity.this);
                ImageLoader.getInstance().displayImage("file://" + ImageActivity.images.get(position).getLocation(), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages leaving the pager's kept window are taken out of the container.
                container.removeView((View) object);
            }
        });
        // Without the extra, paging starts at index 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
