/*
 * Second stage of the brand load. It runs after CarBrandLoadCallback has stored the brand list,
 * takes the preferred-id list from the string task and passes both to
 * CarBrandFragment.showServicers.
 */
package com.branevel.peiniang.fragment;

import com.branevel.peiniang.base.CallbackTask.ResultCallback;

import java.util.List;

class CarBrandDataCallback implements ResultCallback {

	final CarBrandLoadCallback callback;

	CarBrandDataCallback(CarBrandLoadCallback callback) {
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object result) {
		callback.fragment.preferredIds = (List<String>)result;
		callback.fragment.imageBaseUrl = callback.fragment.brandList.data.fileAccess;
		callback.fragment.showServicers(callback.fragment.brandList.data.list, callback.fragment.preferredIds);
	}

	@Override
	public void onError(String error) {
		// Without preferred ids the brands are still shown, in server order, if the stored brand
		// response reported success; otherwise nothing is drawn here.
		if (callback.fragment.brandList.result) {
			callback.fragment.imageBaseUrl = callback.fragment.brandList.data.fileAccess;
			callback.fragment.showServicers(callback.fragment.brandList.data.list, null);
		}
	}

}
