package com.branevel.peiniang.activity;

import android.os.Message;
import android.os.SystemClock;

/**
 * 闪屏页防止时间过短,最小展示时间2秒钟后展示主页面
 */
class SplashDelayThread extends Thread {
    final SplashActivity splashActivity;
    private final long delayMillis;

    SplashDelayThread(SplashActivity splashActivity, long delayMillis) {
        super();
        this.splashActivity = splashActivity;
        this.delayMillis = delayMillis;
    }

    public void run() {
        Message msg = Message.obtain();
        long sleep = 2000 - delayMillis;
        SystemClock.sleep(sleep);
        msg.what = 6;
        splashActivity.updateHandler.sendMessage(msg);
    };
}
