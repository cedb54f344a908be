/*
 * First stage of the brand load: stores the parsed CarBrandList on the fragment and starts a
 * StringListTask, whose CarBrandDataCallback draws the list.
 */
package com.branevel.peiniang.fragment;

import android.view.View;

import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.bean.CarBrandList;
import com.branevel.peiniang.network.StringListTask;

class CarBrandLoadCallback implements ResultCallback {
	final CarBrandFragment fragment;
	
	CarBrandLoadCallback(CarBrandFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object result) {
		// The list stays invisible until the second task reports back.
		fragment.loadingLayout.setVisibility(View.GONE);
		
		fragment.brandList = (CarBrandList) result;
		StringListTask stringListTask = new StringListTask(fragment.context, new CarBrandDataCallback(this));
		stringListTask.execute();
	}

	@Override
	public void onError(String error) {
		// Tapping the hint shown here retries through CarBrandFragment.onClick.
		fragment.loadingLayout.setVisibility(View.GONE);
		fragment.listView.setVisibility(View.INVISIBLE);
		fragment.noDataLayout.setVisibility(View.VISIBLE);
		fragment.noDataHint.setText("无法连接到示例，点击刷新");
	}

}
