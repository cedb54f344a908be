/*
 * Fetches one request off the UI thread with a new DataRequest. The first execute argument must be
 * a GetDataContent, and getData's return value becomes the task result for the constructor's
 * callback.
 */
package com.branevel.peiniang.network;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.logic.DataRequest;

/**
 * GET of a GetDataContent through DataRequest.
 */
public class ContentTask extends CallbackTask<GetDataContent, Void, Object> {

	public ContentTask(ResultCallback callback) {
		super(callback);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return new DataRequest().getData((GetDataContent) params[0]);
	}
}
