/*
 * Drives the progress overlay of one big-image page while its full image loads. When loading
 * starts, it shows the overlay and loads that position's small image into the overlay icon. When
 * loading completes, it hides the overlay and moves the picture into the zoom view; on failure or
 * cancel it only hides the overlay and leaves the zoom view as it was. It reads baseUrl and images
 * from the adapter, so the adapter's list must still hold the position.
 */
package com.branevel.peiniang.imageviewer;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.branevel.peiniang.view.ZoomImageView;

class BigImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	final BigImagePagerAdapter adapter;
	private final RelativeLayout progressLayout;
	private final ImageLoader imageLoader;
	private final int position;
	private final ImageView progressIcon;
	private final ZoomImageView bigImageView;
	private final ImageView loadTargetView;

	BigImageLoadListener(BigImagePagerAdapter adapter,
			RelativeLayout progressLayout, ImageLoader imageLoader,
			int position, ImageView progressIcon, ZoomImageView bigImageView,
			ImageView loadTargetView) {
		this.adapter = adapter;
		this.progressLayout = progressLayout;
		this.imageLoader = imageLoader;
		this.position = position;
		this.progressIcon = progressIcon;
		this.bigImageView = bigImageView;
		this.loadTargetView = loadTargetView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressLayout.setVisibility(View.VISIBLE);
		// The thumbnail URL is built like the big one, from the adapter's baseUrl plus this
		// entry's smallUrl.
		imageLoader.displayImage(adapter.baseUrl + adapter.images.get(position).smallUrl, progressIcon);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		progressLayout.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// On success the drawable is taken from loadTargetView, not from loadedImage.
		progressLayout.setVisibility(View.GONE);
		bigImageView.setImageDrawable(loadTargetView.getDrawable());
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		progressLayout.setVisibility(View.GONE);
	}
}
