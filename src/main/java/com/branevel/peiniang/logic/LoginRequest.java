/*
 * Logs in with a password or a third-party id through form POSTs, and on success stores the access
 * token and login method in AppGlobals. Other requests read these globals, so a login must come
 * first.
 */
package com.branevel.peiniang.logic;

import com.branevel.peiniang.ApiUrls;

import com.branevel.peiniang.bean.BusinessLogin;
import com.branevel.peiniang.http.HttpClient;
import com.branevel.peiniang.AppGlobals;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest {

	private HttpClient client;

	public LoginRequest() {
		client = new HttpClient();
	}

	public BusinessLogin loginWithPassword(String username, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobilePhone", username);
		params.put("password", password);
		BusinessLogin login = client.postForm(ApiUrls.BASE_URL + ApiUrls.LOGIN_PATH, params, BusinessLogin.class);
		// A result that is not successful, or that has no data, leaves the earlier token and flag
		// untouched.
		if (login.result && login.data != null) {
			AppGlobals.signedInWithPassword = true;
			AppGlobals.userToken = login.data.accessToken;
		}
		return login;
	}

	/**
	 * Works like the password login, but posts a thirdPartyId and nickName to its own path.
	 */
	public BusinessLogin loginWithThirdParty(String thirdPartyId, String nickName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("thirdPartyId", thirdPartyId);
		params.put("nickName", nickName);
		BusinessLogin login = client.postForm(ApiUrls.BASE_URL + ApiUrls.THIRD_PARTY_LOGIN_PATH, params, BusinessLogin.class);
		if (login.result && login.data != null) {
			// Marks the session as a third-party login, so later code can tell it apart from a
			// password login.
			AppGlobals.signedInWithPassword = false;
			AppGlobals.userToken = login.data.accessToken;
		}
		return login;
	}

}
