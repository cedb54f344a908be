/*
 * Runs off the UI thread and sleeps for the part of the two seconds the splash has not yet shown.
 * It then posts MSG_SPLASH_TIME_UP to the splash activity's updateHandler.
 */
package com.branevel.peiniang.activity;

import android.os.Message;
import android.os.SystemClock;

/**
 * 闪屏页防止时间过短,最小展示时间2秒钟后展示主页面
 */
class SplashDelayThread extends Thread {
    final SplashActivity splashActivity;
    private final long elapsedMillis;

    SplashDelayThread(SplashActivity splashActivity, long elapsedMillis) {
        super();
        this.splashActivity = splashActivity;
        this.elapsedMillis = elapsedMillis;
    }

    public void run() {
        Message msg = Message.obtain();
        // For example, 500 ms already elapsed gives a sleep of 1500 ms.
        long sleep = 2000 - elapsedMillis;
        SystemClock.sleep(sleep);
        msg.what = SplashActivity.MSG_SPLASH_TIME_UP;
        splashActivity.updateHandler.sendMessage(msg);
    };
}
