/*
 * Sends an UploadFile as a multipart POST and parses the reply as MessageInfo.
 */
package com.branevel.peiniang.logic;

import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.bean.UploadFile;
import com.branevel.peiniang.http.HttpClient;

public class UploadRequest {

	private HttpClient client;
	
	public UploadRequest() {
		client = new HttpClient();
	}
	
	/**
	 * Passes the url, params and file streams through unchanged, and blocks until HttpClient
	 * returns.
	 */
	public MessageInfo upload(UploadFile uploadFile) {
		return client.postMultipart(uploadFile.url, uploadFile.params, uploadFile.fileList, MessageInfo.class);
	}
	
}
