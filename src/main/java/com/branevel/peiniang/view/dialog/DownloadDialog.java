/*
 * Download progress dialog that shows a leaf loading view and a fan image. onCreate inflates the
 * layout and binds both views, so startFanAnimation, stopFanAnimation and setProgress need the
 * dialog to have been created first. setProgress passes the percent straight to LeafLoadingView.
 */
package com.branevel.peiniang.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.branevel.peiniang.R;
import com.branevel.peiniang.view.LeafLoadingView.LeafAnimationUtils;
import com.branevel.peiniang.view.LeafLoadingView.LeafLoadingView;

public class DownloadDialog extends AlertDialog{
	private LeafLoadingView leafLoadingView;
	private ImageView fanImage;
	
	public DownloadDialog(Context context, int theme) {
		super(context, theme);
	}

	public DownloadDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DownloadDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_dialog);
		
		bindViews();
	}

	private void bindViews() {
		leafLoadingView = (LeafLoadingView) findViewById(R.id.leaf_loading);
		fanImage = (ImageView) findViewById(R.id.fan_pic);
	}

	public void startFanAnimation() {
		// The fan turns once every 1500 ms, for ever.
		RotateAnimation rotateAnimation = LeafAnimationUtils.getRotateAnimation(false, 1500L, true, Animation.INFINITE);
		fanImage.startAnimation(rotateAnimation);
	}
	/**
	 * clearAnimation stops the rotation that startFanAnimation set on the fan image.
	 */
	public void stopFanAnimation() {
		fanImage.clearAnimation();
	}
	public void setProgress(int percent) {
		leafLoadingView.setProgress(percent);
	}
	
}
