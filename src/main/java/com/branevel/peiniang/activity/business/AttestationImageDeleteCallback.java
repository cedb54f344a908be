/*
 * Handles the server's reply to deleting one attestation image and clears the matching slot on
 * BusinessAttestationDataActivity. The deleted id is checked against the licence, the shop image
 * and the two business-card slots. The matching slot goes back to the add icon, its flag and data
 * are reset, and its delete button is hidden. All of this state lives in the activity's own
 * fields, which this callback writes directly.
 */
package com.branevel.peiniang.activity.business;

import android.view.View;

import com.branevel.peiniang.R;
import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

class AttestationImageDeleteCallback implements ResultCallback {

    final BusinessAttestationDataActivity activity;
    private final String imageId;

    AttestationImageDeleteCallback(BusinessAttestationDataActivity activity, String imageId) {
        this.activity = activity;
        this.imageId = imageId;
    }

    @Override
    public void onSuccess(Object data) {
        DialogUtils.dismissLoading();
        // The checks run in a fixed order and only the first match is cleared. Every slot is
        // null-checked before its id is compared, because any slot may already be empty.
        if (activity.businessLicense != null && imageId.equals(activity.businessLicense.id)) {
            activity.licenseView.setImageResource(R.drawable.check_icon_add_to);
            activity.hasLicense = false;
            activity.businessLicense = null;
            activity.licenseDeleteView.setVisibility(View.INVISIBLE);
        } else if (activity.shopImage != null && imageId.equals(activity.shopImage.id)) {
            activity.shopImageView.setImageResource(R.drawable.check_icon_add_to);
            activity.hasShopImage = false;
            activity.shopImage = null;
            activity.shopImageDeleteView.setVisibility(View.INVISIBLE);
        } else if (activity.businessCards != null && activity.businessCards.size() > 0 && activity.businessCards.get(0) != null && imageId.equals(activity.businessCards.get(0).id)) {
            activity.businessCardView.setImageResource(R.drawable.check_icon_add_to);
            activity.hasBusinessCard = false;
            // keep the first slot as a null placeholder so the second card stays at index 1
            activity.businessCards.remove(0);
            activity.businessCards.add(0, null);
            activity.businessCardDeleteView.setVisibility(View.INVISIBLE);
        } else if (activity.businessCards != null && activity.businessCards.size() > 1 && activity.businessCards.get(1) != null && imageId.equals(activity.businessCards.get(1).id)) {
            activity.businessCardView2.setImageResource(R.drawable.check_icon_add_to);
            activity.hasBusinessCard2 = false;
            // The second card is removed outright rather than nulled, since no later slot depends
            // on its index; for example, [a, b] becomes [a] and [null, b] becomes [null].
            activity.businessCards.remove(1);
            activity.businessCardDeleteView2.setVisibility(View.INVISIBLE);
        }
        // The success toast is shown even when no slot matched the id, in which case nothing on
        // screen changes.
        ToastUtils.showToast(activity.getApplicationContext(), "删除图片成功");
    }

    @Override
    public void onError(String error) {
        // On failure every slot keeps its current image and data.
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), error);
    }
}
