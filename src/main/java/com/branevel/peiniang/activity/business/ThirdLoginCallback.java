/*
 * Completes a third-party login for BusinessThirdLogin. On success it stores the user id on the
 * application and the access token in AppGlobals, and saves openid and nickname in prefs. It marks
 * the session as not a password login in both prefs and AppGlobals, then opens
 * BusinessInfoActivity and closes the login screen.
 */
package com.branevel.peiniang.activity.business;

import android.content.Intent;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.BusinessLogin;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.PrefsUtils;
import com.branevel.peiniang.util.ToastUtils;

class ThirdLoginCallback implements CallbackTask.ResultCallback
{
    final BusinessThirdLogin activity;
    private final String openId;
    private final String nickname;

    ThirdLoginCallback(BusinessThirdLogin activity, String openId, String nickname)
    {
        this.activity = activity;
        this.openId = openId;
        this.nickname = nickname;
    }

    @Override
    public void onSuccess(Object obj)
    {
        BusinessLogin result = (BusinessLogin) obj;
        // A missing part of the reply throws inside this block; the catch turns it into a fixed
        // failure toast, and the login screen stays open.
        try
        {
            DialogUtils.dismissLoading();
            ((PeiNiangApplication) activity.getApplication()).userId = result.data.user.id;
            AppGlobals.userToken = result.data.accessToken;
            PrefsUtils.putString(activity.getApplicationContext(), "openid", openId);
            PrefsUtils.putString(activity.getApplicationContext(), "nickname", nickname);
            PrefsUtils.putBoolean(activity.getApplicationContext(), "isGeneralLogin", false);
            AppGlobals.signedInWithPassword = false;
            activity.startActivity(new Intent(activity.getApplicationContext(), BusinessInfoActivity.class));
            activity.finish();
        }
        catch (Exception e)
        {
            onError("\u767B\u5F55\u5931\u8D25");
        }
    }

    @Override
    public void onError(String errorMsg)
    {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), errorMsg);
    }
}
