package com.branevel.peiniang.network;

import android.content.Context;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.dao.CarServiceDao;

/**
 * Reads the recent calls from the local call table; the list itself goes to onSuccess.
 */
public class DistrictListTask extends CallbackTask<Void, Void, Object> {

	private final Context context;

	public DistrictListTask(Context context, ResultCallback callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return new CarServiceDao(context).queryRecentCalls();
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.onSuccess(result);
	}
}
