/*
 * Completes a remote image delete started by ImageRemoveClickListener. After the server confirms,
 * it removes the entry at the position captured at click time from companyImages and refreshes the
 * grid. On failure the list stays as it was and only the error is shown.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

class RemoteImageDeleteCallback implements ResultCallback {

    final ImageRemoveClickListener listener;
    private final int position;

    RemoteImageDeleteCallback(ImageRemoveClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onSuccess(Object data) {
        DialogUtils.dismissLoading();
        // The list changes only here, after the server has confirmed the deletion.
        listener.adapter.activity.companyImages.remove(position);
        ToastUtils.showToast(listener.adapter.activity.getApplicationContext(), "删除图片成功");
        listener.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String error) {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(listener.adapter.activity.getApplicationContext(), error);
    }
}
