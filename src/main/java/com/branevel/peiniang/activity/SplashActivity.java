/*
 * Runs the launch screen. It records a start time and marks a first run when the stored version
 * code differs from the app's. With a network it checks for a new version on a worker thread,
 * which reports back to updateHandler through the MSG_ codes. The update and download dialogs both
 * route cancellation to onCancel. Every path that does not install an APK goes through
 * goToMainAfterSplash, which keeps the splash up for at least two seconds before MainActivity
 * opens.
 */
package com.branevel.peiniang.activity;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.VersionUpdate;
import com.branevel.peiniang.logic.ApkDownloader;
import com.branevel.peiniang.logic.VersionRequest;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.PrefsUtils;
import com.branevel.peiniang.view.dialog.DownloadDialog;
import com.branevel.peiniang.view.dialog.UpdateDialog;

import java.io.File;
import java.util.List;

/**
 * SplashActivity is responsible for checking for updates during its display duration.
 */
public class SplashActivity extends BaseActivity implements DialogInterface.OnCancelListener {

    public static final String TAG = "SplashActivity";

    /**
     * This is set in loadData and read in goToMainAfterSplash to measure how long the splash has
     * been shown.
     */
    private long startTime;
    /**
     * Worker threads post the MSG_ codes here. The activity is constructed on the main thread, so
     * the handler binds to the main looper.
     */
    Handler updateHandler = new SplashHandler(this);

    /* 请求失败 */
    public static final int MSG_REQUEST_FAILED = 0;
    /**
     * 已经是最新版本
     */
    public static final int MSG_ALREADY_LATEST = 1;
    /**
     * 检测到更新
     */
    public static final int MSG_UPDATE_FOUND = 2;
    /**
     * SD card not mounted
     */
    public static final int MSG_STORAGE_UNAVAILABLE = 3;

    /**
     * These are further what codes beside those above; each value must stay distinct from the
     * others.
     */
    public static final int MSG_DOWNLOAD_DONE = 4;
    public static final int MSG_DOWNLOAD_FAILED = 5;
    public static final int MSG_SPLASH_TIME_UP = 6;

    /**
     * Both dialogs register this activity as their cancel listener, so cancelling either one leads
     * on to the main screen.
     */
    UpdateDialog updateDialog;
    DownloadDialog progressDialog;

    @Override
    public void initViews() {
        // Umeng analytics
        com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);

        setContentView(R.layout.activity_splash);
    }

    @Override
    public void loadData() {
        startTime = System.currentTimeMillis();

        // check isFirstCome
        int previousVerCode = PrefsUtils.getInt(getApplicationContext(), "versionCode", 0);
        // Any mismatch with the stored code sets isFirstCome and saves the current code. For
        // example, stored 4 and current 5 sets the flag and stores 5.
        if (previousVerCode != AppGlobals.appVersionCode) {
            PrefsUtils.putBoolean(getApplicationContext(), "isFirstCome", true);
            PrefsUtils.putInt(getApplicationContext(), "versionCode", AppGlobals.appVersionCode);
        }

        // Without a network the version check is skipped, and the splash only waits out its
        // minimum time.
        if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
            new Thread(new VersionCheckTask()).start();
        } else {
            goToMainAfterSplash();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 显示升级对话框
     */
    final void showUpdateDialog(VersionUpdate updateBean) {

        updateDialog = new UpdateDialog(this, new UpdateConfirmListener(this, updateBean));
        updateDialog.show();
        // This comes after show(). Touching outside does not dismiss the dialog, but a back-press
        // cancel still reaches onCancel.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setContent(updateBean.data.description);
        updateDialog.setOnCancelListener(this);
    }

    /**
     * 下载
     */
    void downloadApk(VersionUpdate updateBean) {
        progressDialog = new DownloadDialog(this);
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.startFanAnimation();
        progressDialog.setOnCancelListener(this);

        // Umeng analytics event
        com.umeng.analytics.MobclickAgent.onEvent(this, "update");

        // The download runs on its own thread while the fan dialog stays up.
        new Thread(new ApkDownloadTask(updateBean)).start();
    }

    void installApk(File apk) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type on the file URI lets the system installer take the file.
        i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        startActivity(i);

        // Finishing here means this path hands off to the installer and never opens MainActivity.
        finish();
    }

    /**
     * 线程：版本检测更新
     *
     */
    class VersionCheckTask implements Runnable {

        @Override
        public void run() {
            // Adds a fixed one-second delay before the request, which counts toward the two-second
            // minimum.
            SystemClock.sleep(1000);
            VersionRequest versionRequest = new VersionRequest();
            VersionUpdate versionUpdate = versionRequest.checkVersion(SplashActivity.this);
            if(versionUpdate != null) {
                Message msg = Message.obtain();
                if(versionUpdate.result) {
                    // The versions are compared as strings, so the text of the local int must
                    // equal the remote versionCode exactly. Local 12 with remote "12" is latest;
                    // remote "13" or "11" both count as an update found.
                    String localVersionCode = "" + AppGlobals.appVersionCode;
                    String remoteVersionCode = versionUpdate.data.versionCode;
                    if(localVersionCode.equals(remoteVersionCode)) {
                        msg.what = SplashActivity.MSG_ALREADY_LATEST;
                    } else {
                        msg.obj = versionUpdate;
                        msg.what = SplashActivity.MSG_UPDATE_FOUND;
                    }
                } else {
                    // A response with result false is handled the same as a failed request.
                    msg.what = MSG_REQUEST_FAILED;
                }
                updateHandler.sendMessage(msg);
            } else {
                // A null response from checkVersion is also reported as a failed request.
                Message msg = Message.obtain();
                msg.what = MSG_REQUEST_FAILED;
                updateHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 线程：下载并安装APK
     *
     */
    class ApkDownloadTask implements Runnable {
        /**
         * Exposes the enclosing activity through the task object, which run hands to
         * DownloadCallback.
         */
        final SplashActivity splashActivity = SplashActivity.this;
        private VersionUpdate versionUpdate;

        public ApkDownloadTask(VersionUpdate versionUpdate) {
            this.versionUpdate = versionUpdate;
        }

        @Override
        public void run() {
            ApkDownloader downloader = new ApkDownloader(new DownloadCallback(this));

            // External storage access
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            // The external storage root is passed as the download target. When storage isn't
            // mounted, the handler gets MSG_STORAGE_UNAVAILABLE instead.
            if (sdCardExist) {
                downloader.download(versionUpdate.data.downloadUrl, Environment
                        .getExternalStorageDirectory());
            } else {
                // Exception: SD card un-available
                Message msg = Message.obtain();
                msg.what = SplashActivity.MSG_STORAGE_UNAVAILABLE;
                updateHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 去主界面
     */
    final void goToMainAfterSplash() {
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        long minSplashTime = 2000;

        // For example, a call 700 ms after startTime gives costTime 700, below 2000, so
        // SplashDelayThread is given 700. A call at 2500 ms opens MainActivity at once.
        if (costTime < minSplashTime) {
            // 进入主页的时机距离SplashActivity显示持续两秒
            new SplashDelayThread(this, costTime).start();
        } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Judge if this SplashActivity is still the top activity
     */
    final boolean isSplashOnTop() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        // Checks only the most recent task. It matches the top activity's class name by substring,
        // so any class whose name contains SplashActivity counts.
        if (taskList.get(0).topActivity.getClassName().contains("SplashActivity"))
            return true;
        return false;
    }

    /*
     * 对话框的取消监听
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling either the update dialog or the download dialog ends in the normal route to
        // MainActivity.
        goToMainAfterSplash();
    }
}
