/*
 * Update prompt dialog with a content text, a cancel button and an update button. bindViews,
 * called from onCreate, points both buttons at onClick: cancel cancels the dialog and update calls
 * OnUpdateClickListener.
 */
package com.branevel.peiniang.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branevel.peiniang.R;

public class UpdateDialog extends AlertDialog implements View.OnClickListener{
	private OnUpdateClickListener listener;
	private TextView contentView;
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public UpdateDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public UpdateDialog(Context context,OnUpdateClickListener listener) {
		super(context);
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		
		bindViews();
	}

	private void bindViews() {
		contentView = (TextView) findViewById(R.id.tv_update_content);
		TextView tvCancle = (TextView) findViewById(R.id.tv_update_cancle);
		TextView tvUpdate = (TextView) findViewById(R.id.tv_update);
		
		tvCancle.setOnClickListener(this);
		tvUpdate.setOnClickListener(this);
	}
	
	/**
	 * contentView is bound in onCreate, so this works only once the dialog has been created, for
	 * example after show().
	 */
	public void setContent(String content) {
		this.contentView.setText(content);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_update_cancle:
			// cancel() dismisses the dialog and also triggers any cancel listener that has been
			// set.
			this.cancel();
			break;
		case R.id.tv_update:
			// Only the listener constructor sets listener; without one the tap does nothing, and
			// the dialog stays open either way.
			if (listener != null) {
				listener.onUpdateClick();
			}
			break;
		}
	}
	
	public interface OnUpdateClickListener {
		public void onUpdateClick();
	}
}
