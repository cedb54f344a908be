/*
 * Base screen that hides the title bar, points AppGlobals.appContext at the most recently created
 * activity, then runs the subclass's initViews and loadData in that order. It also reports each
 * resume and pause to MobclickAgent analytics, so the two calls stay paired.
 */
package com.branevel.peiniang.base;

import com.branevel.peiniang.AppGlobals;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.branevel.peiniang.AppConfig;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppGlobals.appContext = this;
        initViews();
        loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public abstract void initViews();
	
	public abstract void loadData ();
}
