/*
 * Shows a static "关于" screen: initViews inflates the layout and finds the title bar views, then
 * loadData sets the title, hides the second title and wires the back area.
 */
package com.branevel.peiniang.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;

/** "关于"页面*/
public class AboutActivity extends BaseActivity {

	private TextView titleName,titleName2;
	private RelativeLayout backLayout;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_about);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleName = (TextView) findViewById(R.id.tv_title_name);
		titleName2 = (TextView) findViewById(R.id.tv_title_name2);
	}

	@Override
	public void loadData() {
		titleName2.setVisibility(View.GONE);
		titleName.setText("关于");
		backLayout.setOnClickListener(this);
	}
	
	/**
	 * Only the back layout registers this listener, so any click here closes the page.
	 */
	@Override
	public void onClick(View view) {
		finish();
	}
	
}
