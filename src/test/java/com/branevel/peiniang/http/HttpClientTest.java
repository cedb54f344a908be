/*
 * Checks how HttpClient and HttpUtil handle status 1000 after the server drops all tokens. A POST
 * signs in again with the phone and password saved in preferences and repeats, while a GET, or a
 * refused sign-in, ends with 1000.
 */
package com.branevel.peiniang.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.branevel.peiniang.ApiUrls;
import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.logic.LoginRequest;
import com.branevel.peiniang.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	@Test
	public void staleTokenSignsInAgainWithTheSavedAccountAndRepeats() {
		ApiServer.start();
		ApiServer.reset();
		Context context = RuntimeEnvironment.getApplication();
		// Gives the client a context for reading the saved phone and password.
		AppGlobals.appContext = context;
		PrefsUtils.putString(context, "phone", "13800000001");
		PrefsUtils.putString(context, "password", "123456");
		new LoginRequest().loginWithPassword("13800000001", "123456");
		String staleToken = AppGlobals.userToken;
		ApiServer.expireTokens();
		String url = ApiUrls.BASE_URL + ApiUrls.BASE_INFO_PATH;
		// The stale token is refused with 1000 on the GET.
		assertEquals(1000, new HttpClient().get(url + "?accessToken=" + staleToken, BusinessInfo.class).statusCode);

		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", staleToken);
		BusinessInfo info = new HttpClient().postForm(url, params, BusinessInfo.class);
		assertEquals(0, info.statusCode);
		assertEquals("1001", info.data.company.id);
		// The repeated POST succeeded under a new token, now held in AppGlobals.userToken.
		assertNotEquals(staleToken, AppGlobals.userToken);
	}

	@Test
	public void refusedReSignInEndsWithTheStatusInsteadOfRepeatingForever() {
		ApiServer.start();
		ApiServer.reset();
		// reSigningIn is a static flag, cleared so this test starts with no sign-in marked as
		// running.
		AppGlobals.reSigningIn = false;
		Context context = RuntimeEnvironment.getApplication();
		AppGlobals.appContext = context;
		new LoginRequest().loginWithPassword("13800000001", "123456");
		PrefsUtils.putString(context, "phone", "13800000001");
		// The saved password is wrong, so the automatic sign-in is refused.
		PrefsUtils.putString(context, "password", "654321");
		ApiServer.expireTokens();
		String url = ApiUrls.BASE_URL + ApiUrls.BASE_INFO_PATH;
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", AppGlobals.userToken);
		// Each client gets its own map, and both give back the 1000 status instead of trying again
		// without end.
		assertEquals(1000, new HttpClient().postForm(url, new HashMap<String, String>(params), BusinessInfo.class).statusCode);
		assertEquals(1000, new HttpUtil().postForm(url, params, BusinessInfo.class).statusCode);
	}
}
