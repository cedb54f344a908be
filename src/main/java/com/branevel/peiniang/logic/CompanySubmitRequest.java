/*
 * Sends the fields of a CompanyInfo, together with the current access token, as a form POST to the
 * company submit path, and returns the parsed MessageInfo. A login must set AppGlobals.userToken
 * before this runs.
 */
package com.branevel.peiniang.logic;

import com.branevel.peiniang.ApiUrls;

import com.branevel.peiniang.bean.CompanyInfo;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.http.HttpClient;
import com.branevel.peiniang.AppGlobals;

import java.util.HashMap;
import java.util.Map;

public class CompanySubmitRequest {

	private HttpClient client;
	
	public CompanySubmitRequest() {
		client = new HttpClient();
	}
	
	/**
	 * Parameter keys repeat the CompanyInfo field names, and fields left null are still put as
	 * keys with null values.
	 */
	public MessageInfo submitCompany(CompanyInfo info) {
		Map<String, String> params = new HashMap<String, String>();
		// Reads the token stored by LoginRequest at call time, so a later login changes what the
		// next submit sends.
		params.put("accessToken", AppGlobals.userToken);
		
		params.put("id",info.id);
		params.put("contacts",info.contacts);
		params.put("name",info.name);
		params.put("fullName", info.fullName);
		params.put("mobilePhone", info.mobilePhone);
		params.put("mobilePhone2", info.mobilePhone2);
		params.put("telephone1", info.telephone1);
		params.put("telephone2", info.telephone2);
		params.put("province", info.province);
		params.put("city", info.city);
		params.put("district", info.district);
		params.put("address", info.address);
		params.put("longitude", info.longitude);
		params.put("latitude", info.latitude);
		params.put("accountType", info.accountType);
		params.put("description", info.description);
		// Blocks the calling thread until HttpClient returns the parsed result.
		return client.postForm(ApiUrls.BASE_URL + ApiUrls.SUBMIT_COMPANY_PATH, params, MessageInfo.class);
	}

}
