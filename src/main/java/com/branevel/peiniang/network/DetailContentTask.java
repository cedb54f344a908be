/*
 * The background work is PlainDataRequest.fetchData on the first execute argument, which must be a
 * GetDataContent; the value it returns becomes the task result for the constructor's callback.
 */
package com.branevel.peiniang.network;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.logic.PlainDataRequest;

/**
 * POST form of a GetDataContent through PlainDataRequest.
 */
public class DetailContentTask extends CallbackTask<GetDataContent, Void, Object> {

	public DetailContentTask(ResultCallback callback) {
		super(callback);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return new PlainDataRequest().fetchData((GetDataContent) params[0]);
	}
}
