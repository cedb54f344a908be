/*
 * Logs the user out when the merchant-only hint is dismissed: it clears the application's user id,
 * blanks the saved password and openid in preferences, and closes BusinessInfoActivity. The keys
 * are set to empty strings rather than removed.
 */
package com.branevel.peiniang.activity.business;

import android.content.DialogInterface;

import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.util.PrefsUtils;

class LogoutDismissListener implements DialogInterface.OnDismissListener {
    final BusinessInfoLoadCallback owner;

    LogoutDismissListener(BusinessInfoLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((PeiNiangApplication) owner.activity.getApplication()).userId = null;
        PrefsUtils.putString(owner.activity.getApplicationContext(), "password", "");
        PrefsUtils.putString(owner.activity.getApplicationContext(), "openid", "");
        owner.activity.finish();
    }
}
