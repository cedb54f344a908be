/*
 * Runs the resend-code countdown on BusinessRegisterActivity. Each message 0 lowers
 * countdownSeconds by one, shows the remaining seconds on the button and posts itself again one
 * second later. When the count reaches zero, the counter is reset to 60 and the button is enabled
 * with a resend label.
 */
package com.branevel.peiniang.activity.business;

import android.os.Handler;
import android.os.Message;

class RegisterCountdownHandler extends Handler {

    final BusinessRegisterActivity activity;

    RegisterCountdownHandler(BusinessRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.countdownSeconds--;
                // Example: starting from 60, the first tick shows 59. The tick that takes the
                // count from 1 to 0 ends the chain, so 59 ticks show a number and the 60th resets
                // the counter.
                if (activity.countdownSeconds > 0) {
                    activity.getCodeButton.setText(activity.countdownSeconds + "秒后重发");
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    activity.countdownSeconds = 60;
                    activity.getCodeButton.setEnabled(true);
                    activity.getCodeButton.setText("重新发送");
                }
                break;
        }
    }
}
