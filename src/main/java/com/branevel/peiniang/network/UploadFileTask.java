/*
 * Runs UploadRequest.upload off the UI thread on the first execute argument, which must be an
 * UploadFile; the returned object is the result for the constructor's callback.
 */
package com.branevel.peiniang.network;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.UploadFile;
import com.branevel.peiniang.logic.UploadRequest;

/**
 * Multipart upload of an UploadFile through UploadRequest.
 */
public class UploadFileTask extends CallbackTask<UploadFile, Void, Object> {

	public UploadFileTask(ResultCallback callback) {
		super(callback);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return new UploadRequest().upload((UploadFile) params[0]);
	}
}
