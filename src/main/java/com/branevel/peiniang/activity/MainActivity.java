package com.branevel.peiniang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.branevel.peiniang.R;
import com.branevel.peiniang.fragment.CallLogFragment;
import com.branevel.peiniang.fragment.CarBrandFragment;
import com.branevel.peiniang.fragment.MoreFragment;
import com.branevel.peiniang.fragment.SpecialServiceFragment;

/**
 * Main screen: the four tabs' fragments are added once and then only shown or hidden, so each keeps
 * its state and reloads in onHiddenChanged when the city changed.
 */
public class MainActivity extends FragmentActivity {

	private Fragment[] fragments;
	private int currentIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		fragments = new Fragment[] { new CallLogFragment(), new CarBrandFragment(),
				new SpecialServiceFragment(), new MoreFragment() };
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.add(R.id.fl_main_content, fragment).hide(fragment);
		}
		transaction.commit();

		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.rg_main_tab);
		tabGroup.setOnCheckedChangeListener(new MainTabCheckListener(this));
		// 默认显示汽车品牌
		tabGroup.check(R.id.rb_car_brand);
	}

	/**
	 * 切换标签：0 常用, 1 汽车品牌, 2 专项服务, 3 更多
	 */
	void switchFragment(int index) {
		getSupportFragmentManager().beginTransaction().hide(fragments[currentIndex])
				.show(fragments[index]).commit();
		currentIndex = index;
	}
}
