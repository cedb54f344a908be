/*
 * Handles the send-code reply for BusinessRegisterActivity, following the same steps as the
 * forgot-password screen's callback.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.util.ToastUtils;

/**
 * 商家注册发送验证码回调
 */
class RegisterSendCodeCallback implements CallbackTask.ResultCallback
{
    final BusinessRegisterActivity activity;

    RegisterSendCodeCallback(BusinessRegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj)
    {
        MessageInfo result = (MessageInfo) obj;
        ToastUtils.showToast(activity, "\u53D1\u9001\u6210\u529F");
        // Only a successful reply stores the token and locks the button; onError shows the message
        // and leaves the button enabled.
        activity.codeToken = result.data.codeToken;
        activity.getCodeButton.setEnabled(false);
        // Posts message 0 one second later to the activity's countdownHandler to begin the
        // countdown.
        activity.countdownHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    public void onError(String errorMsg)
    {
        ToastUtils.showToast(activity, errorMsg);
    }
}
