/*
 * Short toasts: show, showSuccess and showError all call showToast, so they look the same and
 * differ only in name.
 */
package com.branevel.peiniang.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String text) {
		showToast(context, text);
	}

	public static void showSuccess(Context context, String text) {
		showToast(context, text);
	}

	public static void showError(Context context, String text) {
		showToast(context, text);
	}
}
