/*
 * Holds the version check response from VersionRequest. Flags such as isForce and versionCode
 * arrive as Strings, so callers must parse them before comparing.
 */
package com.branevel.peiniang.bean;

import com.branevel.peiniang.base.ApiResult;

public class VersionUpdate extends ApiResult {

	public Data data;
	
	public class Data {
		
		public String id;
		
		public String versionCode;
		
		public String versionName;
		
		public String updateDate;
		
		public String isForce;
		
		public String description;

		public String downloadUrl;

		public String packageName;
		
	}
	
}
