/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent): the QQ sign-in service can't be had
 * here, so login answers at once with one stand-in QQ account, whose openid comes from the system
 * property qq.openid (default QQOPENID0002X).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private QQToken token;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Signs in the stand-in account and answers with {"ret":0,"openid":...,"access_token":...}. */
	public void login(Activity activity, String scope, IUiListener listener) {
		String openId = System.getProperty("qq.openid", "QQOPENID0002X");
		token = new QQToken(openId);
		try {
			JSONObject response = new JSONObject();
			response.put("ret", 0);
			response.put("openid", openId);
			response.put("access_token", "QQTOKEN" + openId);
			listener.onComplete(response);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}

	/** The stand-in answers in login itself; nothing comes back through the activity result. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public QQToken getQQToken() {
		return token;
	}
}
