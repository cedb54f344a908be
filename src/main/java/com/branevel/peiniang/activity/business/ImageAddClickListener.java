/*
 * Handles clicks on the image grid's add cell, which sits just after the last remote and local
 * image. For example, with 3 remote and 1 new image, only position 4 opens the photo dialog, and
 * clicks on cells 0 to 3 do nothing. pendingPosition records the tapped slot before the dialog
 * opens.
 */
package com.branevel.peiniang.activity.business;

import android.view.View;

class ImageAddClickListener implements View.OnClickListener {
    final BusinessCompanyImagesActivity.ImageAdapter adapter;
    private final int position;

    ImageAddClickListener(BusinessCompanyImagesActivity.ImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.activity.newBitmaps.size() + adapter.activity.companyImages.size() == position) {
            adapter.activity.pendingPosition = position;
            adapter.activity.showPhotoDialog();
        }
    }
}
