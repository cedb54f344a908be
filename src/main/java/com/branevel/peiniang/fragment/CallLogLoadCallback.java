/*
 * Receives the call log task's result and switches CallLogFragment between its list and the empty
 * or error hint, passing non-empty lists to showCallLogs.
 */
package com.branevel.peiniang.fragment;

import android.view.View;

import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.bean.BusinessList.District;

import java.util.List;

class CallLogLoadCallback implements ResultCallback {
	final CallLogFragment fragment;

	CallLogLoadCallback(CallLogFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object object) {
		// The result must be a non-null List of District; a null object fails at size().
		List<District> districts = (List<District>) object;
		if (districts.size() < 1) {
			fragment.noDataLayout.setVisibility(View.VISIBLE);
			fragment.listView.setVisibility(View.GONE);
			fragment.noDataHint.setText("通话记录为空");
		} else {
			fragment.noDataLayout.setVisibility(View.GONE);
			fragment.listView.setVisibility(View.VISIBLE);
			fragment.showCallLogs(districts);
		}
	}

	@Override
	public void onError(String info) {
		// Only the hint layout and text change here; the list view's visibility is left as it was.
		fragment.noDataLayout.setVisibility(View.VISIBLE);
		fragment.noDataHint.setText("无法连接到示例");
	}
}
