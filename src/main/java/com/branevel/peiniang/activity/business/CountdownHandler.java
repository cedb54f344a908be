/*
 * Runs the resend countdown on ChangePasswordActivity's code button, one message 0 per second.
 */
package com.branevel.peiniang.activity.business;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler
{
    final ChangePasswordActivity activity;

    CountdownHandler(ChangePasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // Any other message code is ignored.
            default:
                return;

            case 0:
                // Each tick lowers the count and re-posts itself while the count stays above zero.
                // Starting from 60, the first tick, one second after sending, shows 59. The tick
                // that reaches 0, about 60 seconds after sending, resets the count to 60 and
                // re-enables the button.
                activity.countdownSeconds = activity.countdownSeconds - 1;
                if (activity.countdownSeconds > 0)
                {
                    activity.getCodeButton.setText(activity.countdownSeconds + "秒后重发");
                    sendEmptyMessageDelayed(0, 1000L);
                    return;
                }
                activity.countdownSeconds = 60;
                activity.getCodeButton.setEnabled(true);
                activity.getCodeButton.setText("重新发送");
                return;
        }
    }
}
