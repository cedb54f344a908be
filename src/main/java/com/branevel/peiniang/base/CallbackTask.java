package com.branevel.peiniang.base;

import org.apache.commons.lang3.StringUtils;

import android.os.AsyncTask;

public abstract class CallbackTask<Params, Progress, Result> extends AsyncTask {
	
	public ResultCallback callback = null;
	
	@Override
    protected void onPreExecute() {
		super.onPreExecute();
    }
	
	/**
	 * The result is cast to ApiResult, so doInBackground must return one or null.
	 */
	@Override
	protected void onPostExecute(Object result){
		dispatchResult((ApiResult) result);
	}
	
	/**
	 * A null result, or a nonzero statusCode, goes to onError; a failure with statusCode 0 calls
	 * onError only when StringUtils.isNotBlank(errorMsg) is true, and otherwise no callback runs.
	 */
	protected void dispatchResult(ApiResult res){
		if( res != null ){
			if (res.statusCode == 0) {
				if(res.result){
					callback.onSuccess(res);				
				} else {
					if(StringUtils.isNotBlank(res.errorMsg)){
					      callback.onError(res.errorMsg);
					      return;
					}
				}
			}else {
				callback.onError(res.errorMsg);
				return;
			}
		}else {
			callback.onError("系统繁忙");
			return;
		}
    }
	
	public CallbackTask(ResultCallback callback) {
		this.callback = callback;
	}
	
	public interface ResultCallback {
		public void onSuccess (Object result);
		public void onError (String errMsg);
	}
}
