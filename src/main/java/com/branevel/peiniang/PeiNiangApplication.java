package com.branevel.peiniang;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.b.a.b.a.d;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.util.PrefsUtils;

public class PeiNiangApplication extends Application {

    public BusinessInfo.Data businessData;
    public String cityName;

    @Override
    public void onCreate() {
        super.onCreate();

        AppGlobals.appKey = getA();
        initVersionCode();
        initCity();
        initImageLoader();
    }

    private void initCity() {
        AppGlobals.currentCity = PrefsUtils.getString(getApplicationContext(), "city", "深圳");
    }

    private void initImageLoader() {
        com.b.a.b.c_2 options = new com.b.a.b.c_2.a_2()
                .b(true)
                .c(true)
                .a(d.IN_SAMPLE_INT)
                .a(Bitmap.Config.RGB_565)
                .a(new ColorDrawable(Color.WHITE))
                .a(new com.b.a.b.c.b_2(1000))
                .d();

        e_2 config = new e_2.a_2(this)
                .a(new com.b.a.a.b.a.h())
                .c(2 * 1024 * 1024)
                .e(50 * 1024 * 1024)
                .g(100)
                .a(options)
                .c();

        d_2.a().a(config);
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
