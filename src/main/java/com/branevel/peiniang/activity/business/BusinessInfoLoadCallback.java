/*
 * Handles the business-info reply. It stores the data on the application, turns null company
 * strings into empty ones, and then takes one of three paths: a bind dialog, a merchant-only hint
 * that logs out when dismissed, or the normal info screen. With no company it marks the business
 * as uncertified and hides the certify button. A reply without data goes to onError.
 */
package com.branevel.peiniang.activity.business;

import android.view.View;

import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

class BusinessInfoLoadCallback implements ResultCallback {

    final BusinessInfoActivity activity;

    BusinessInfoLoadCallback(BusinessInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        BusinessInfo temp = (BusinessInfo) data;
        if (temp.data != null) {
            DialogUtils.dismissLoading();
            ((PeiNiangApplication) activity.getApplication()).businessData = temp.data;
            if (temp.data.company != null) {
                fillEmptyCompanyFields(temp.data.company);
                // Binding takes precedence over the account type: an account with type "1" that
                // also needs binding gets the bind dialog, not the merchant-only hint.
                if (temp.data.isNeedBindThirdParty) {
                    activity.showBindQqDialog();
                } else if ("1".equals(temp.data.company.accountType)) {
                    // The listener receives this callback and reaches the activity through
                    // owner.activity, so it can clear the login and close the screen when the hint
                    // is dismissed.
                    DialogUtils.showHint(activity, "该功能只开放给商家").setOnDismissListener(new LogoutDismissListener(this));
                } else {
                    activity.showInfo(temp.data);
                }
            } else {
                // The loading dialog has already been dismissed above; the user only sees the
                // uncertified status, with no way to start certification from here.
                activity.statusView.setText("未认证");
                activity.certifyButton.setVisibility(View.INVISIBLE);
            }
        } else {
            onError(temp.errorMsg);
        }
    }

    /**
     * Replaces each of the listed string fields with an empty string when it is null, so later
     * code can read them without null checks. This edits the same Company object already stored on
     * the application, so the normalized values show there too; fields not listed here stay as
     * they are.
     */
    private void fillEmptyCompanyFields(BusinessInfo.Company data) {
        data.accountType = data.accountType == null ? "" : data.accountType;
        data.address = data.address == null ? "" : data.address;
        data.authentication = data.authentication == null ? "" : data.authentication;
        data.city = data.city == null ? "" : data.city;
        data.contacts = data.contacts == null ? "" : data.contacts;
        data.createTime = data.createTime == null ? "" : data.createTime;
        data.description = data.description == null ? "" : data.description;
        data.district = data.district == null ? "" : data.district;
        data.fullName = data.fullName == null ? "" : data.fullName;
        data.id = data.id == null ? "" : data.id;
        data.logo = data.logo == null ? "" : data.logo;
        data.latitude = data.latitude == null ? "" : data.latitude;
        data.longitude = data.longitude == null ? "" : data.longitude;
        data.mobilePhone = data.mobilePhone == null ? "" : data.mobilePhone;
        data.mobilePhone2 = data.mobilePhone2 == null ? "" : data.mobilePhone2;
        data.name = data.name == null ? "" : data.name;
        data.province = data.province == null ? "" : data.province;
        data.status = data.status == null ? "" : data.status;
        data.telephone1 = data.telephone1 == null ? "" : data.telephone1;
        data.telephone2 = data.telephone2 == null ? "" : data.telephone2;
    }

    @Override
    public void onError(String error) {
        // Used both for transport failures and for replies whose data is null; the server's
        // errorMsg is shown as given.
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), error);
    }
}
