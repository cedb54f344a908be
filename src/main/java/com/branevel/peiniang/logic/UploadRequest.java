package com.branevel.peiniang.logic;

import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.bean.UploadFile;
import com.branevel.peiniang.net.HttpClient;

public class UploadRequest {

	private HttpClient client;
	
	public UploadRequest() {
		client = new HttpClient();
	}
	
	public MessageInfo upload(UploadFile uploadFile) {
		return client.upload(uploadFile.url, uploadFile.params, uploadFile.fileList, MessageInfo.class);
	}
	
}
