/*
 * Handles the send-code reply for the forgot-password screen.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.util.ToastUtils;

/**
 * 修改密码发送验证码回调
 */
class ChangePasswordSendCodeCallback implements CallbackTask.ResultCallback
{
    final ChangePasswordActivity activity;

    ChangePasswordSendCodeCallback(ChangePasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data)
    {
        MessageInfo result = (MessageInfo) data;
        ToastUtils.showToast(activity, "发送成功");
        // The token is kept on the activity so submitNewPassword can send it together with the
        // code.
        activity.codeToken = result.data.codeToken;
        // The button stays disabled until CountdownHandler finishes its count.
        activity.getCodeButton.setEnabled(false);
        // Message 0 posted one second later starts the countdown; CountdownHandler then re-posts
        // it each second.
        activity.countdownHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    public void onError(String errorMsg)
    {
        ToastUtils.showToast(activity, errorMsg);
    }
}
