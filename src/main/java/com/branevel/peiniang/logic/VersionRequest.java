/*
 * Asks the server whether a newer build exists by posting the app's version code and package name,
 * and returns the parsed VersionUpdate.
 */
package com.branevel.peiniang.logic;

import com.branevel.peiniang.ApiUrls;

import android.content.Context;

import com.branevel.peiniang.bean.VersionUpdate;
import com.branevel.peiniang.http.HttpClient;
import com.branevel.peiniang.AppGlobals;

import java.util.HashMap;
import java.util.Map;

public class VersionRequest {

	private HttpClient client;
	
	public VersionRequest() {
		client = new HttpClient();
	}
	
	public VersionUpdate checkVersion(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		// Appending "" converts the version code to a String, the type the form parameter map
		// needs.
		params.put("versionCode", AppGlobals.appVersionCode + "");
		params.put("packageName", context.getPackageName());
		return client.postForm(ApiUrls.BASE_URL + ApiUrls.UPDATE_PATH, params, VersionUpdate.class);
	}
	
}
