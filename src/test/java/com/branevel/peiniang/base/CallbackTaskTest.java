/*
 * Feeds hand-built API results into a CallbackTask and records which callback each one reaches,
 * checking how the status code, result flag and error message choose between success and error.
 */
package com.branevel.peiniang.base;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackTaskTest {

	private final List<String> calls = new ArrayList<String>();

	/**
	 * doInBackground is never run here; only dispatchResult is called, so the task just routes
	 * results to the recording callback.
	 */
	private final CallbackTask<Object, Object, Object> task = new CallbackTask<Object, Object, Object>(
			new CallbackTask.ResultCallback() {
				public void onSuccess(Object result) {
					calls.add("success");
				}

				public void onError(String errMsg) {
					calls.add("error:" + errMsg);
				}
			}) {
		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
	};

	private static ApiResult result(int statusCode, boolean ok, String errorMsg) {
		ApiResult res = new ApiResult();
		res.statusCode = statusCode;
		res.result = ok;
		res.errorMsg = errorMsg;
		return res;
	}

	@Test
	public void dispatchesByStatusAndResult() {
		task.dispatchResult(result(0, true, null));
		task.dispatchResult(result(0, false, "密码错误"));
		task.dispatchResult(result(0, false, " "));
		task.dispatchResult(result(1000, false, "请重新登录"));
		// Five results give four entries: the blank-message failure adds none, status 1000 passes
		// its message through, and a null result is reported as 系统繁忙.
		task.dispatchResult(null);
		assertEquals("[success, error:密码错误, error:请重新登录, error:系统繁忙]", calls.toString());
	}
}
