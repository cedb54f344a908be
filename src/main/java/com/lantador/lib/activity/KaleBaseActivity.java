package com.lantador.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 基础Activity: onCreate中依次调用 a() 初始化, b() 布局, c() 找控件, d() 准备数据, e() 设置控件.
 */
public abstract class KaleBaseActivity extends Activity {

	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		a();
		setContentView(b());
		c();
		d();
		e();
	}

	/** 在设置布局前调用 */
	protected void a() {
	}

	/** 布局id */
	protected abstract int b();

	/** 找到控件 */
	protected abstract void c();

	/** 准备数据 */
	protected abstract void d();

	/** 设置控件 */
	protected abstract void e();

	/** 通过id找到控件 */
	protected View a(int id) {
		return findViewById(id);
	}
}
