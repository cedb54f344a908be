package com.branevel.peiniang.network;

import android.content.Context;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.dao.CarServiceDao;

/**
 * Reads the most-clicked brand ids of the current city from the local click table; the list
 * itself goes to onSuccess.
 */
public class StringListTask extends CallbackTask<Void, Void, Object> {

	private final Context context;

	public StringListTask(Context context, ResultCallback callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return new CarServiceDao(context).queryTopClickedIds();
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.onSuccess(result);
	}
}
