/*
 * Runs each request class of the logic package against the local ApiServer: sign-in by password
 * and by third-party id, the version check, brand and special-service lists, SMS registration,
 * company create and update, and logo upload. The server starts once and is reset before every
 * test. Requests that need a user sign in first, which stores the token in AppGlobals.userToken
 * for later calls.
 */
package com.branevel.peiniang.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.branevel.peiniang.ApiUrls;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.bean.BusinessLogin;
import com.branevel.peiniang.bean.CarBrandList;
import com.branevel.peiniang.bean.CompanyInfo;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.bean.SpecialServiceList;
import com.branevel.peiniang.bean.UploadFile;
import com.branevel.peiniang.bean.VersionUpdate;
import com.branevel.peiniang.AppGlobals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@Before
	public void resetServer() {
		ApiServer.reset();
	}

	/**
	 * Pairs the varargs as key, value, key, value into the form parameters. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	static GetDataContent content(String path, Class<?> result, String... keysAndValues) {
		GetDataContent content = new GetDataContent();
		content.url = ApiUrls.BASE_URL + path;
		content.result = result;
		content.params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			content.params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return content;
	}

	/**
	 * Reads back the company of whoever signed in last, through the stored token.
	 */
	static BusinessInfo.Company ownCompany() {
		BusinessInfo info = new PlainDataRequest().fetchData(content(ApiUrls.BASE_INFO_PATH, BusinessInfo.class,
				"accessToken", AppGlobals.userToken));
		return info.data.company;
	}

	@Test
	public void loginWithPasswordAndWithNewQqId() {
		LoginRequest request = new LoginRequest();
		BusinessLogin login = request.loginWithPassword("13800000001", "123456");
		assertTrue(login.result);
		assertEquals("1", login.data.user.id);
		// A successful sign-in stores its token globally.
		assertEquals(login.data.accessToken, AppGlobals.userToken);
		BusinessLogin wrong = request.loginWithPassword("13800000001", "654321");
		assertFalse(wrong.result);
		assertEquals("手机号或密码错误", wrong.errorMsg);

		BusinessLogin qq = request.loginWithThirdParty("QQOPENIDNEW1", "新用户");
		assertTrue(qq.result);
		assertEquals("新用户", qq.data.user.nickName);
		// The same new QQ id signs in the same user again instead of creating a second one.
		assertEquals(qq.data.user.id, request.loginWithThirdParty("QQOPENIDNEW1", "新用户").data.user.id);
		// A known QQ id maps to the existing user 1.
		assertEquals("1", request.loginWithThirdParty("QQOPENID0001", "张").data.user.id);
	}

	@Test
	public void versionRequestReportsTheLatestVersion() {
		VersionRequest request = new VersionRequest();
		VersionUpdate latest = request.checkVersion(RuntimeEnvironment.getApplication());
		// By default the server's latest version equals the app's own version code.
		assertEquals(String.valueOf(AppGlobals.appVersionCode), latest.data.versionCode);
		// Raises the server's latest version to 2, with isForce 1.
		ApiServer.setLatestVersion(2, "1");
		VersionUpdate update = request.checkVersion(RuntimeEnvironment.getApplication());
		assertEquals("2", update.data.versionCode);
		assertEquals("1", update.data.isForce);
		// The download link lies under the server's file access prefix.
		assertEquals(ApiServer.FILE_ACCESS + "peiniang.apk", update.data.downloadUrl);
	}

	@Test
	public void dataRequestBrandsOfCityAndSpecialServicesOfCategory() {
		CarBrandList brands = new DataRequest().getData(content(ApiUrls.BUSINESS_LIST_PATH, CarBrandList.class,
				"city", "广州", "type", "1", "showAll", "0"));
		assertEquals(1, brands.data.list.size());
		assertEquals("大众", brands.data.list.get(0).name);
		assertEquals("D", brands.data.list.get(0).firstLetter);

		SpecialServiceList services = new DataRequest().getData(content(ApiUrls.BUSINESS_LIST_PATH,
				SpecialServiceList.class, "city", "深圳", "type", "2", "flag", "通用配件", "showAll", "1"));
		// With flag 通用配件 the map holds only that category, with its services in the order 轮胎, 机油.
		assertEquals(Collections.singleton("通用配件"), services.data.map.keySet());
		assertEquals("轮胎", services.data.map.get("通用配件").get(0).name);
		assertEquals("机油", services.data.map.get("通用配件").get(1).name);
	}

	@Test
	public void registerWithTheSmsCode() {
		PlainDataRequest request = new PlainDataRequest();
		MessageInfo sent = request.fetchData(content(ApiUrls.VALID_CODE_PATH, MessageInfo.class,
				"phoneNo", "13800000009"));
		// The server hands out the code it sent, so the test can use it.
		String code = ApiServer.smsCode("13800000009");
		// Swaps only the first character between 1 and 2, so the code is wrong but keeps its
		// length: 123456 becomes 223456, and 234567 becomes 134567.
		String wrongCode = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
		// Registration needs the codeToken from the send reply together with the code.
		MessageInfo wrong = request.fetchData(content(ApiUrls.REGISTER_PATH, MessageInfo.class, "nickName", "新店",
				"mobilePhone", "13800000009", "password", "abcdef", "repwd", "abcdef", "code", wrongCode,
				"codeToken", sent.data.codeToken));
		assertFalse(wrong.result);
		MessageInfo right = request.fetchData(content(ApiUrls.REGISTER_PATH, MessageInfo.class, "nickName", "新店",
				"mobilePhone", "13800000009", "password", "abcdef", "repwd", "abcdef", "code", code,
				"codeToken", sent.data.codeToken));
		assertTrue(right.result);
		// The new account can sign in with its password.
		assertTrue(new LoginRequest().loginWithPassword("13800000009", "abcdef").result);
	}

	@Test
	public void companySubmitCreatesThenUpdatesKeepingUnsentFields() {
		new LoginRequest().loginWithPassword("13800000002", "123456");
		CompanyInfo info = new CompanyInfo();
		// An empty id makes the submit create a company, and the reply carries its new id.
		info.id = "";
		info.contacts = "赵先生";
		info.name = "新店";
		info.fullName = "深圳市新店汽配有限公司";
		MessageInfo created = new CompanySubmitRequest().submitCompany(info);
		assertNotNull(created.data.companyId);

		// The update sends only id and description.
		CompanyInfo update = new CompanyInfo();
		update.id = created.data.companyId;
		update.description = "大众配件";
		assertEquals(created.data.companyId, new CompanySubmitRequest().submitCompany(update).data.companyId);
		BusinessInfo.Company company = ownCompany();
		// Fields left out of the update keep their earlier values.
		assertEquals(Arrays.asList(created.data.companyId, "赵先生", "新店", "深圳市新店汽配有限公司", "大众配件"),
				Arrays.asList(company.id, company.contacts, company.name, company.fullName, company.description));
	}

	@Test
	public void uploadedLogoIsServedUnderFileAccess() throws Exception {
		new LoginRequest().loginWithPassword("13800000001", "123456");
		// Any binary content will do; it must come back byte for byte.
		byte[] logo = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, (byte) 0xff, '-', '-' };
		UploadFile upload = new UploadFile();
		upload.url = ApiUrls.BASE_URL + ApiUrls.UPLOAD_LOGO_PATH;
		upload.params = new HashMap<String, String>();
		upload.params.put("companyId", "1001");
		upload.params.put("accessToken", AppGlobals.userToken);
		Map<String, List<InputStream>> files = new HashMap<String, List<InputStream>>();
		// Each form field name maps to a list of streams, here one for logo.
		files.put("logo", Collections.<InputStream>singletonList(new ByteArrayInputStream(logo)));
		upload.fileList = files;
		MessageInfo uploaded = new UploadRequest().upload(upload);
		// The logo is attached to company 1001, the company of the user signed in above.
		assertEquals("1001", uploaded.data.companyId);

		// ownCompany now returns the logo's stored path, which the server serves below
		// FILE_ACCESS.
		try (InputStream served = new URL(ApiServer.FILE_ACCESS + ownCompany().logo).openStream()) {
			assertArrayEquals(logo, served.readAllBytes());
		}
	}
}
