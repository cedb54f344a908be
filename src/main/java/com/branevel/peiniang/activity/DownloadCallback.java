/*
 * Relays an APK download's outcome back to the splash screen. Success and failure become messages
 * posted to the splash activity's updateHandler, while progress is written straight to its
 * progress dialog.
 */
package com.branevel.peiniang.activity;

import android.os.Message;

import com.branevel.peiniang.logic.ApkDownloader;

import java.io.File;

class DownloadCallback implements ApkDownloader.DownloadListener {
    final SplashActivity.ApkDownloadTask owner;

    DownloadCallback(SplashActivity.ApkDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(File file) {
        // Message.obtain takes a pooled Message instead of allocating a new one for each event.
        Message msg = Message.obtain();
        msg.what = SplashActivity.MSG_DOWNLOAD_DONE;

        msg.obj = file; // 将下载完成的文件给传回去
        owner.splashActivity.updateHandler.sendMessage(msg);
    }

    @Override
    public void onFailure() {
        Message msg = Message.obtain();
        msg.what = SplashActivity.MSG_DOWNLOAD_FAILED;
        owner.splashActivity.updateHandler.sendMessage(msg);
    }

    @Override
    public void onProgress(int progress) {
        owner.splashActivity.progressDialog.setProgress(progress);
    }
}
