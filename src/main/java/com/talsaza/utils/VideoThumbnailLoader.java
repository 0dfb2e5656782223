/*
 * Loads video thumbnails off the main thread through a process-wide singleton. Each request runs
 * an AsyncTask on the shared thread pool. The task checks the image loader's memory cache, then a
 * PNG beside the video; otherwise it extracts a frame, saves it as that PNG and caches it. The
 * result, possibly null, goes back to the caller's listener on the main thread along with the path
 * and ImageView it passed in.
 */
package com.talsaza.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

public class VideoThumbnailLoader {
    /**
     * Created when the class is first loaded, which is also when the memory cache is taken from
     * the ImageLoader singleton.
     */
    private static VideoThumbnailLoader instance = new VideoThumbnailLoader();
    private MemoryCache memoryCache;

    private VideoThumbnailLoader() {
        memoryCache = ImageLoader.getInstance().getMemoryCache();
    }

    public static VideoThumbnailLoader getInstance() {
        return instance;
    }

    private String buildCacheKey(final String videoPath) {
        return videoPath + "_";
    }

    public void loadThumbnail(final String videoPath, ImageView imageView, int width, int height, ThumbnailListener thumbnailListener) {
        // The thread-pool executor lets several thumbnails load in parallel instead of queuing on
        // AsyncTask's serial default.
        new ThumbnailLoadTask(videoPath, imageView, width, height, thumbnailListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String path;
        private ImageView imageView;
        private int width;
        private int height;
        private ThumbnailListener listener;

        public ThumbnailLoadTask(String path, ImageView imageView, int width, int height, ThumbnailListener listener) {
            this.path = path;
            this.imageView = imageView;
            this.width = width;
            this.height = height;
            this.listener = listener;
        }

        protected Bitmap generateThumbnail(Void... voids) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(path)) {
                String cacheKey = buildCacheKey(path);
                bitmap = memoryCache.get(cacheKey);
                if (bitmap == null || bitmap.isRecycled()) {
                    String[] segments = path.split("/");
                    // The PNG is named after the text before the first dot of the file name, e.g.
                    // /videos/clip.v2.mp4 maps to /videos/clip.png.
                    String[] nameParts = segments[segments.length - 1].split("\\.");
                    File file = new File(new File(path).getParentFile(), nameParts[0] + ".png");
                    if (file != null && file.exists()) {
                        bitmap = BitmapFactory.decodeFile(file.getPath());
                        // An unreadable PNG is regenerated and overwritten; if extraction also
                        // fails, saveBitmap returns without writing for the null bitmap.
                        if (bitmap == null) {
                            bitmap = createThumbnail(path, width, height, MediaStore.Video.Thumbnails.MICRO_KIND);
                            try {
                                FileManager.saveBitmap(file, bitmap, Bitmap.CompressFormat.PNG);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        bitmap = createThumbnail(path, width, height, MediaStore.Video.Thumbnails.MICRO_KIND);
                        if (bitmap != null) {
                            try {
                                FileManager.saveBitmap(file, bitmap, Bitmap.CompressFormat.PNG);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Only a non-null bitmap is cached, so a failed video is tried again on the
                    // next request.
                    if (bitmap != null) {
                        memoryCache.put(cacheKey, bitmap);
                    }
                }
            }
            return bitmap;
        }

        protected void deliverResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread. The listener must be non-null and receives null when the
            // path is empty or no frame could be made.
            listener.onThumbnailLoaded(path, imageView, bitmap);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return generateThumbnail(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }
    }

    /**
     * Takes a micro-kind frame, then center-crops and scales it to width by height, recycling the
     * intermediate frame; the result is null when no frame can be read.
     */
    private Bitmap createThumbnail(final String videoPath, int width, int height, int kind) {
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        return ThumbnailUtils.extractThumbnail(thumbnail, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public interface ThumbnailListener {
        void onThumbnailLoaded(String videoPath, ImageView imageView, Bitmap bitmap);
    }
}
