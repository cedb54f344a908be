/*
 * Handles the confirm button of the update dialog. It starts the download for the VersionUpdate
 * captured when the listener was created, then dismisses the dialog.
 */
package com.branevel.peiniang.activity;

import com.branevel.peiniang.bean.VersionUpdate;
import com.branevel.peiniang.view.dialog.UpdateDialog;

class UpdateConfirmListener implements UpdateDialog.OnUpdateClickListener {
    final SplashActivity splashActivity;
    private final VersionUpdate update;

    UpdateConfirmListener(SplashActivity splashActivity, VersionUpdate update) {
        this.splashActivity = splashActivity;
        this.update = update;
    }

    @Override
    public void onUpdateClick() {
        splashActivity.downloadApk(update);
        splashActivity.updateDialog.dismiss();
    }
}
