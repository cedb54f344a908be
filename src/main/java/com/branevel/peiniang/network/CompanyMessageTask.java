/*
 * Runs the company submission off the UI thread. execute takes one CompanyInfo, a new
 * CompanySubmitRequest submits it, and whatever submitCompany returns becomes the task result for
 * the constructor's callback.
 */
package com.branevel.peiniang.network;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.CompanyInfo;
import com.branevel.peiniang.logic.CompanySubmitRequest;

/**
 * Submits a CompanyInfo through CompanySubmitRequest.
 */
public class CompanyMessageTask extends CallbackTask<CompanyInfo, Void, Object> {

	public CompanyMessageTask(ResultCallback callback) {
		super(callback);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return new CompanySubmitRequest().submitCompany((CompanyInfo) params[0]);
	}
}
