/*
 * Drives the splash screen from messages sent by the update check, the download callbacks and the
 * minimum-display timer. Outcomes that leave nothing to install go to goToMainAfterSplash. A found
 * update either downloads at once or asks the user first, and a finished download is installed.
 */
package com.branevel.peiniang.activity;

import android.os.Handler;
import android.os.Message;

import com.branevel.peiniang.bean.VersionUpdate;
import com.branevel.peiniang.util.ToastUtils;

import java.io.File;

class SplashHandler extends Handler {
    final SplashActivity splashActivity;

    SplashHandler(SplashActivity splashActivity) {
        super();
        this.splashActivity = splashActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SplashActivity.MSG_REQUEST_FAILED:
                // A failed version request goes to the main page without checking whether the
                // splash is still on top.
                splashActivity.goToMainAfterSplash();
                break;
            case SplashActivity.MSG_ALREADY_LATEST:
            case SplashActivity.MSG_STORAGE_UNAVAILABLE:
            case SplashActivity.MSG_SPLASH_TIME_UP:
                if (splashActivity.isSplashOnTop()) {// 在闪屏页停留
                    splashActivity.goToMainAfterSplash();
                } else { // 当前已被切换到其他Activity,不再跳转
                    splashActivity.finish();
                }
                break;
            case SplashActivity.MSG_UPDATE_FOUND:// 有版本更新且允许更新提示框逻辑
                final VersionUpdate update = (VersionUpdate) msg.obj;
                // isForce is compared as a string, so only the exact value "1" forces the
                // download. null or any other value shows the dialog instead.
                if ("1".equals(update.data.isForce)) {
                    splashActivity.downloadApk(update); // 强制更新,直接下载
                } else { // 根据更新版本提示升级
                    splashActivity.showUpdateDialog(update);
                }
                break;
            case SplashActivity.MSG_DOWNLOAD_DONE: // 下载完成，安装
                File file = (File) msg.obj;
                ToastUtils.showSuccess(splashActivity.getApplicationContext(), "下载完成");
                splashActivity.progressDialog.dismiss();
                splashActivity.installApk(file);
                break;
            case SplashActivity.MSG_DOWNLOAD_FAILED: // 下载失败
                ToastUtils.showError(splashActivity.getApplicationContext(), "下载失败");
                break;
            default:
                break;
        }
    }
}
