/*
 * Shows a list of local image files as swipeable pages. Each page is inflated from
 * item_album_pager and filled through Universal Image Loader. The inner LocalViewPagerAdapter
 * wires every page's MatrixImageView back to this pager as its moving listener and to the tap
 * listener set here, then starts the load with the shared options and listeners. While a page
 * reports that its image is moving, touchLocked keeps the pager from treating the gesture as a
 * swipe. The progress listener writes a percentage into the page's text view until the loaded
 * image is brought to the front.
 */
package com.talsaza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.talsaza.R;
import com.talsaza.common.LocalImageHelper;

import java.util.List;

public class AlbumViewPager extends ViewPager implements
                                              MatrixImageView.OnMovingListener {
    private MatrixImageView.OnSingleTapListener singleTapListener;
    /**
     * Set between onMovingStart and onMovingEnd and read by onInterceptTouchEvent.
     */
    private boolean touchLocked = false;
    private ImageLoadingListener loadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Raises the loaded image above its siblings, including the progress text that
            // ProcressListener keeps bringing to the front while loading.
            view.setVisibility(View.VISIBLE);
            view.getParent().bringChildToFront(view);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * Images are cached in memory only and decoded as RGB_565, which uses 2 bytes per pixel
     * instead of 4 for ARGB_8888. They are scaled to the target view's size.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new SimpleBitmapDisplayer()).build();

    @Override
    public void onMovingStart() {
        touchLocked = true;
    }

    @Override
    public void onMovingEnd() {
        touchLocked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked this returns false without asking super, so the drag stays with the child
        // image instead of turning into a page swipe.
        return !touchLocked && super.onInterceptTouchEvent(event);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleTapListener(
            MatrixImageView.OnSingleTapListener singleTapListener) {
        // Each page takes this listener when it is created, so a later change reaches only pages
        // created afterwards.
        this.singleTapListener = singleTapListener;
    }

    public class LocalViewPagerAdapter extends PagerAdapter {
        private List<LocalImageHelper.LocalFile> files;

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and recreate every page on notifyDataSetChanged,
            // so list changes show even at positions already on screen.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated with no parent and added by hand. This root view is the key
            // object that isViewFromObject compares and destroyItem removes.
            View view = View.inflate(getContext(), R.layout.item_album_pager, null);
            container.addView(view);
            assert view != null;
            MatrixImageView imageView = (MatrixImageView) view.findViewById(R.id.image);
            // The pager listens to the image, so a pan inside it locks page swiping.
            imageView.setOnMovingListener(AlbumViewPager.this);
            imageView.setOnSingleTapListener(singleTapListener);

            LocalImageHelper.LocalFile file = files.get(position);
            ImageLoader
                    .getInstance()
                    .displayImage(file.getUri(), new ImageViewAware(imageView),
                            displayOptions, loadingListener, new ProcressListener(view));
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The list is kept as given, not copied, so edits to it appear after notifyDataSetChanged.
         */
        public LocalViewPagerAdapter(List<LocalImageHelper.LocalFile> files) {
            this.files = files;
        }
    }

    private class ProcressListener implements ImageLoadingProgressListener {
        private View parentView = null;

        public ProcressListener(View v) {
            parentView = v;
        }

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            // Looks up the text view in the page root passed at construction, not in the view the
            // loader passes in.
            TextView textView = (TextView) parentView.findViewById(R.id.current_procress);
            // The long multiply avoids int overflow on large byte counts. For example, 512 of 2048
            // gives 512*100/2048 = 25%.
            textView.setText(String.valueOf(current * 100L / total) + "%");
            textView.bringToFront();

        }
    }
}
