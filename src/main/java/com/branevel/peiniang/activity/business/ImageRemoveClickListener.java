/*
 * Handles remove clicks in the company image grid. Positions cover companyImages first and then
 * newBitmaps. A remote image needs a server delete request, and the list changes only when
 * RemoteImageDeleteCallback gets a success. A local bitmap is dropped at once.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.ApiUrls;

import android.view.View;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.network.DetailContentTask;
import com.branevel.peiniang.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

class ImageRemoveClickListener implements View.OnClickListener {
    final BusinessCompanyImagesActivity.ImageAdapter adapter;
    private final int position;

    ImageRemoveClickListener(BusinessCompanyImagesActivity.ImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Example: with 2 remote and 3 new images, positions 0 to 1 are remote and positions 2 to
        // 4 are local at index position minus 2. Position 5 is the add cell and matches neither
        // branch.
        if (position < adapter.activity.companyImages.size()) {
            DialogUtils.showLoading(adapter.activity, null);
            GetDataContent content = new GetDataContent();
            content.url = ApiUrls.BASE_URL + ApiUrls.DELETE_IMAGE_PATH;
            content.result = MessageInfo.class;
            Map<String, String> params = new HashMap<String, String>();
            params.put("accessToken", AppGlobals.userToken);
            // The request sends the access token, the id of the image to remove and the company
            // id; the loading dialog stays up until the callback dismisses it.
            params.put("imageId", adapter.activity.companyImages.get(position).id);
            params.put("companyId", adapter.activity.company.id);
            content.params = params;
            new DetailContentTask(new RemoteImageDeleteCallback(this, position)).execute(content);
        } else if (position >= adapter.activity.companyImages.size() && position < adapter.activity.companyImages.size() + adapter.activity.newBitmaps.size()) {
            // The bitmap is recycled to free its pixels before its reference is dropped. The same
            // index is used by both calls, so recycling must come first.
            adapter.activity.newBitmaps.get(position - adapter.activity.companyImages.size()).recycle();
            adapter.activity.newBitmaps.remove(position - adapter.activity.companyImages.size());
            adapter.notifyDataSetChanged();
            // The save button is refreshed after the list has shrunk.
            adapter.activity.updateSaveButton();
        }
    }
}
