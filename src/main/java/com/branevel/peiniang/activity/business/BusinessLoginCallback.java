/*
 * Handles a successful password login from BusinessLoginActivity. It stores the user id on the
 * application and the token in AppGlobals, marks the session as password-based, and saves the
 * phone and password to preferences. It then opens BusinessInfoActivity and closes the login
 * screen with RESULT_OK; a failure only dismisses the loading dialog and shows the error.
 */
package com.branevel.peiniang.activity.business;

import android.app.Activity;
import android.content.Intent;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.bean.BusinessLogin;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.PrefsUtils;
import com.branevel.peiniang.util.ToastUtils;

class BusinessLoginCallback implements ResultCallback {

    final BusinessLoginActivity activity;
    private final String phone;
    private final String password;

    BusinessLoginCallback(BusinessLoginActivity businessLoginActivity, String phone, String password) {
        this.activity = businessLoginActivity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onSuccess(Object data) {
        DialogUtils.dismissLoading();
        BusinessLogin login = (BusinessLogin) data;
        ToastUtils.showToast(activity, "登录成功");
        ((PeiNiangApplication) activity.getApplication()).userId = login.data.user.id;
        AppGlobals.userToken = login.data.accessToken;
        // AutoLoginCallback and OpenIdBindCallback set this flag to false, so it records which way
        // the current session was opened.
        AppGlobals.signedInWithPassword = true;
        PrefsUtils.putString(activity.getApplicationContext(), "phone", phone);
        // LogoutDismissListener later blanks the "password" key, so the saved password lasts only
        // until that logout.
        PrefsUtils.putString(activity.getApplicationContext(), "password", password);
        activity.startActivity(new Intent(activity, BusinessInfoActivity.class));
        // The result is set before finish so the activity that opened the login screen receives
        // RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onError(String error) {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), error);
    }
}
