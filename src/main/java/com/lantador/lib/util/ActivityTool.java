/*
 * Wraps an Activity for common one-off actions, and from makes a new wrapper on each call.
 */
package com.lantador.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Activity的常用操作
 */
public class ActivityTool {

	private final Activity activity;

	private ActivityTool(Activity activity) {
		this.activity = activity;
	}

	public static ActivityTool from(Activity activity) {
		return new ActivityTool(activity);
	}

	/** 隐藏软键盘 */
	public void hideSoftInput() {
		// The decor view's window token is used, so the keyboard is hidden whichever view holds
		// focus.
		View view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
