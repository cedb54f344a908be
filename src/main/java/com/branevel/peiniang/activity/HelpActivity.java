/*
 * A static help screen whose only action is going back: loadData sets the title and registers the
 * back layout as the one clicked view.
 */
package com.branevel.peiniang.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;

/** "帮助"页面*/
public class HelpActivity extends BaseActivity {

	private TextView titleName;
	private RelativeLayout backLayout;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_help);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleName = (TextView) findViewById(R.id.tv_title_name);
	}

	@Override
	public void loadData() {
		titleName.setText("帮助");
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only backLayout has this listener, so any click here means back.
		finish();
	}

}
