/*
 * Describes a multipart upload that UploadRequest passes to HttpClient.postMultipart: the target
 * url, the text parameters and the file streams.
 */
package com.branevel.peiniang.bean;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class UploadFile {

	public String url;
	
	public Map<String, String> params;
	
	/**
	 * Each key can carry several streams.
	 */
	public Map<String, List<InputStream>> fileList;
	
}
