/*
 * At process start, loads a native library and takes appKey from it, then records the version
 * code, restores the saved city and sets up the shared image loader. Results go into AppGlobals or
 * the loader singleton.
 */
package com.branevel.peiniang;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.util.PrefsUtils;

public class PeiNiangApplication extends Application {

    public BusinessInfo.Data businessData;
    public String userId;

    @Override
    public void onCreate() {
        super.onCreate();

        // getA can only resolve because the static block loaded the library when the class was
        // initialized.
        AppGlobals.appKey = getA();
        initVersionCode();
        initCity();
        initImageLoader();
    }

    private void initCity() {
        // Reads preference key "city" and falls back to the same city AppGlobals starts with.
        AppGlobals.currentCity = PrefsUtils.getString(getApplicationContext(), "city", "深圳");
    }

    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of 4, and each image fades in over 1000 ms on a
        // white placeholder.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(new ColorDrawable(Color.WHITE))
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();

        // Weakly held bitmaps are capped at 2 MB in memory. The disk cache stops at 50 MB or 100
        // files, whichever comes first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .defaultDisplayImageOptions(options)
                .build();

        ImageLoader.getInstance().init(config);
    }

    private void initVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppGlobals.appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    static {
        System.loadLibrary("lvrou");
    }

    private native String getA();
}
