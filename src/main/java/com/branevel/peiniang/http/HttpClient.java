/*
 * Sends the app's HTTP requests over one DefaultHttpClient with a 5 second connect timeout and a
 * 30 second read timeout. postForm, postMultipart and get add the app version and os=android to
 * the request. executeRequest then sets the User-Agent, decrypts a 200 response body with the app
 * key and parses the JSON into the caller's ApiResult type. When a POST comes back with status
 * 1000, executeRequest logs in again through LoginRequest using credentials stored in preferences
 * and repeats the request once. Failures give null or an ApiResult with statusCode -1; postJson
 * returns the raw body text instead.
 */
package com.branevel.peiniang.http;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import com.google.gson.Gson;
import com.branevel.crypto.AesBase64Cryptor;
import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.base.ApiResult;
import com.branevel.peiniang.util.ImageUtils;
import com.branevel.peiniang.util.Logger;
import com.branevel.peiniang.util.PrefsUtils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络访问接口
 */
public class HttpClient {
	private final String TAG = "HttpUtil";
	private DefaultHttpClient httpClient;
	/**
	 * Each call replaces these fields, so they hold only the latest request.
	 */
	private HttpPost postRequest;
	private HttpGet getRequest;

	public HttpClient() {
		httpClient = new DefaultHttpClient();
		final HttpParams httpParams = httpClient.getParams();
		// 5000 ms to connect and 30000 ms of waiting for data before the call throws.
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
	}

	/**
	 * 以字符串实体发送post请求
	 */
	public String postJson(String url, String params) {
		// The body is sent as given, and the response comes back as text without decryption.
		postRequest = new HttpPost(url);
		try {
			StringEntity entity = new StringEntity(params, "UTF-8");
			postRequest.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(postRequest);
			String result = null;
			if (httpResponse != null) {
				int status = httpResponse.getStatusLine().getStatusCode();
				if (status == 200) {
					result = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					Logger.logInfo(TAG, "result --> : " + result);
					return result;
				}
			}
			// Non-200 responses fall through here and return null.
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError(TAG, "HttpUtil->网络连接失败!");
			return null;
		}
	}

	/**
	 * post form表单请求
	 */
	public <T extends ApiResult> T postForm(String url, Map<String, String> params, Class<T> cls) {
		// Writes into the caller's map, so the caller sees v and os in it afterwards.
		params.put("v", String.valueOf(AppGlobals.appVersionCode));
		params.put("os", "android");
		postRequest = new HttpPost(url);
		T result = null;
		try {
			if (params != null && params.size() > 0) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> item : params.entrySet()) {
					list.add(new BasicNameValuePair(item.getKey(), item.getValue()));
				}
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(list,
						"UTF-8");
				postRequest.setEntity(urlEntity);
			}
			result = executeRequest(cls, postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 发送http请求
	 */
	public <T extends ApiResult> T executeRequest(Class<T> cls, HttpRequestBase httpRequest) {
		T result = null;
		
		httpRequest.addHeader("User-Agent", "peiniang_android_" + AppGlobals.appVersionCode);
		try {
			HttpResponse response = httpClient.execute(httpRequest);
			if (response != null) {
				int status = response.getStatusLine().getStatusCode();
				// Any status other than 200 leaves result null rather than an error object.
				if (status == 200) {
					String entity = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					// The body is decrypted with AesBase64Cryptor and the app key before Gson
					// parses it.
					String postResult = AesBase64Cryptor.decryptToString(entity, AppGlobals.appKey);
					Gson gson = new Gson();
					result = gson.fromJson(postResult, cls);
					// Status 1000 on a POST: log in again with the saved credentials and repeat the request.
					if ((httpRequest instanceof HttpPost) && result.statusCode == 1000 && !AppGlobals.reSigningIn) {
						// Set before logging in, so the login's own requests and the repeated
						// request cannot start another re-login. It is cleared once the repeat
						// returns.
						AppGlobals.reSigningIn = true;
						
						// Loaded by name and called by reflection, so the login methods must keep
						// these exact names and their two String parameters.
						Class<?> loginCls = Class.forName("com.branevel.peiniang.logic.LoginRequest");
						Object loginObj = loginCls.newInstance();
						
						if (AppGlobals.signedInWithPassword) {
							Method processLoginMethod = loginCls.getMethod("loginWithPassword", String.class, String.class);
							String phone = PrefsUtils.getString(AppGlobals.appContext, "phone", null);
							String password = PrefsUtils.getString(AppGlobals.appContext, "password", null);
							// Without both stored values no login is attempted, yet the request
							// below is still repeated.
							if (StringUtils.isNotEmpty(phone) && StringUtils.isNotEmpty(password)) {
								processLoginMethod.invoke(loginObj, phone, password);
							}
						} else {
							Method processThirdLoginMethod = loginCls.getMethod("loginWithThirdParty", String.class, String.class);
							String openid = PrefsUtils.getString(AppGlobals.appContext, "openid", null);
							String nickname = PrefsUtils.getString(AppGlobals.appContext, "nickname", null);
							// Only openid is required here; nickname may be null.
							if (StringUtils.isNotEmpty(openid)) {
								processThirdLoginMethod.invoke(loginObj, openid, nickname);
							}
						}
						
						// Sends the same request object again after login. The recursive call sees
						// reSigningIn set and returns its result unchanged.
						result = executeRequest(cls, httpRequest);
						AppGlobals.reSigningIn = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// On failure the caller still gets an instance of its type, marked with statusCode
				// -1, result false and the exception message. This needs cls to have a public
				// no-argument constructor.
				result = cls.newInstance();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			result.statusCode = -1;
			result.result = false;
			result.errorMsg = e.getMessage();
		}
		return result;
	}

	/**
	 * 上传文件
	 */
	public <T extends ApiResult> T postMultipart(String url, Map<String, String> params, Map<String, List<InputStream>> fileMaps, Class<T> cls) {
		params.put("v", String.valueOf(AppGlobals.appVersionCode));
		params.put("os", "android");
		postRequest = new HttpPost(url);
		T result = null;
		try {
			final MultipartEntity builder = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
			if (params != null && params.size() > 0) {
				for (Map.Entry<String, String> item : params.entrySet()) {
					// UTF-8 is passed both to the entity and to every string part.
					builder.addPart(item.getKey(), new StringBody(item.getValue(), Charset.forName("UTF-8")));
				}
			}
			if (fileMaps != null) {
				for (Map.Entry<String, List<InputStream>> item : fileMaps.entrySet()) {
					if (item.getValue() != null) {
						for (InputStream fis : item.getValue()) {
							// Each stream is read fully into memory and sent as a JPEG part named
							// after its key, so several images under one key become several parts
							// with the same name.
							builder.addPart(item.getKey(), new ByteArrayBody(ImageUtils.readAllBytes(fis), "image/jpeg", item.getKey() + ".jpg"));
						}
					}
				}
			}
			postRequest.setEntity(builder);
			result = executeRequest(cls, postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 以get请求获得数据
	 */
	public <T extends ApiResult> T get(String url, Class<T> cls) {
		T result = null;
		try {
			// Appends with & when the URL already has a query and starts a query otherwise:
			// list?page=2 becomes list?page=2&v=<version>&os=android.
			if (url.contains("?")) {
				getRequest = new HttpGet(url + "&v=" + AppGlobals.appVersionCode + "&os=android");
			} else {
				getRequest = new HttpGet(url + "?v=" + AppGlobals.appVersionCode + "&os=android");
			}
			result = executeRequest(cls, getRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
