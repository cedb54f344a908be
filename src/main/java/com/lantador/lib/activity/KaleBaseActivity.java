/*
 * Template activity: onCreate sets context and then calls the hooks in a fixed order. findViews
 * can rely on the layout being set, and setViews can rely on both the views and the prepared data.
 */
package com.lantador.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 基础Activity: onCreate中依次调用下面的方法: 设置布局前, 布局id, 找到控件, 准备数据, 设置控件.
 */
public abstract class KaleBaseActivity extends Activity {

	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is the activity itself, set before any hook runs.
		context = this;
		beforeSetContentView();
		// Subclasses give only the layout id; setContentView is done here.
		setContentView(getContentViewId());
		findViews();
		prepareData();
		setViews();
	}

	/** 在设置布局前调用 */
	protected void beforeSetContentView() {
	}

	/** 布局id */
	protected abstract int getContentViewId();

	/** 找到控件 */
	protected abstract void findViews();

	/** 准备数据 */
	protected abstract void prepareData();

	/** 设置控件 */
	protected abstract void setViews();

	/** 通过id找到控件 */
	protected View getView(int id) {
		return findViewById(id);
	}
}
