/*
 * Stand-in for the Tencent QQ SDK (com.tencent.connect.UserInfo): the stand-in account's profile,
 * its nickname from the system property qq.nickname (default QQ商家).
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	/** Answers with {"ret":0,"nickname":...}. */
	public void getUserInfo(IUiListener listener) {
		try {
			JSONObject response = new JSONObject();
			response.put("ret", 0);
			response.put("nickname", System.getProperty("qq.nickname", "QQ商家"));
			listener.onComplete(response);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
