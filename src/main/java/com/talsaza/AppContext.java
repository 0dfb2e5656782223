package com.talsaza;

import android.app.Application;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application. Holds the one instance and starts universal-image-loader, which the album,
 * pager and video screens use.
 */
public class AppContext extends Application {

    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Folder on external storage under which camera pictures are kept.
     */
    public String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName();
    }
}
