/*
 * Keeps at most one loading dialog in a static field, so showLoading and dismissLoading work
 * across screens without passing the dialog around; hint dialogs are separate and returned to the
 * caller.
 */
package com.branevel.peiniang.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.branevel.peiniang.R;

public class DialogUtils {

	private static Dialog loadingDialog;

	public static void showLoading(Context context, String message) {
		// Any earlier loading dialog is closed first, so two calls leave only the newer one
		// showing.
		dismissLoading();
		ProgressDialog dialog = new ProgressDialog(context, R.style.loading_dialog);
		dialog.setMessage(message == null ? "加载中..." : message);
		dialog.setCancelable(true);
		dialog.show();
		loadingDialog = dialog;
	}

	public static void dismissLoading() {
		// A dialog already gone, for example cancelled with the back key as setCancelable(true)
		// allows, is only dropped and not dismissed again.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	public static Dialog showHint(Context context, String message) {
		Dialog dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).create();
		dialog.show();
		return dialog;
	}
}
