/*
 * Covers business sign-in flows against a local ApiServer started once per class and reset before
 * each test. The flows are QQ sign-in, password sign-in with validation, SMS-code registration,
 * password reset, sign-out, QQ binding, refusal of a buyer account and re-sign-in after tokens
 * expire. Activities are built with Robolectric and driven through their views. waitFor polls
 * while running the main looper so background requests can post their results. The preferences
 * phone, password and openid carry the outcome of one screen into the next activity.
 */
package com.branevel.peiniang.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.R;
import com.branevel.peiniang.bean.CompanyInfo;
import com.branevel.peiniang.logic.CompanySubmitRequest;
import com.branevel.peiniang.logic.LoginRequest;
import com.branevel.peiniang.util.PrefsUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessEntryTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@Before
	public void reset() {
		ApiServer.reset();
		// The token and re-sign-in flag are static, so they are cleared here or a signed-in state
		// from one test would carry into the next.
		AppGlobals.userToken = null;
		AppGlobals.reSigningIn = false;
	}

	/**
	 * Polls for up to ten seconds. Each round first asserts the deadline has not passed, then
	 * sleeps 50 ms so server threads can answer, and idles the main looper so the callbacks they
	 * posted run. A condition already true returns without sleeping.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click lets work posted by the listener run before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Class<?> nextStarted(Activity activity) throws ClassNotFoundException {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call moves on
		// to the next start; null means nothing more was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : Class.forName(intent.getComponent().getClassName());
	}

	private static String pref(String key) {
		return PrefsUtils.getString(RuntimeEnvironment.getApplication(), key, "");
	}

	/** Reopens the business entry with a saved phone and password and waits for its screen. */
	private static BusinessInfoActivity openSignedIn(String phone) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A saved phone and password let the entry sign itself in when it is created.
		PrefsUtils.putString(context, "phone", phone);
		PrefsUtils.putString(context, "password", "123456");
		final BusinessInfoActivity activity = Robolectric.buildActivity(BusinessInfoActivity.class).setup().get();
		// Sign-in ends either with a status text or with a prompt such as the bind or buyer
		// dialog, so either one ends the wait.
		waitFor(() -> activity.statusView.getText().length() > 0 || shownDialog() != null);
		return activity;
	}

	/** The dialog on screen other than the loading one, or null. */
	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// ProgressDialog is excluded so the loading spinner is not taken for a prompt.
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
	}

	@Test
	public void qqSignInOpensEntry() throws Exception {
		BusinessInfoActivity entry = Robolectric.buildActivity(BusinessInfoActivity.class).setup().get();
		// With no saved credentials the entry closes itself and opens the third-party login.
		waitFor(() -> entry.isFinishing());
		assertEquals(BusinessThirdLogin.class, nextStarted(entry));

		final BusinessThirdLogin login = Robolectric.buildActivity(BusinessThirdLogin.class).setup().get();
		click(login, R.id.iv_qq_login);
		waitFor(() -> login.isFinishing());
		assertEquals(BusinessInfoActivity.class, nextStarted(login));
		assertEquals("QQOPENID0002X", pref("openid"));

		final BusinessInfoActivity activity = Robolectric.buildActivity(BusinessInfoActivity.class).setup().get();
		waitFor(() -> "未认证".equals(activity.statusView.getText().toString()));
		// Without basic info the certify button stays hidden and contact info is refused.
		assertEquals(View.INVISIBLE, activity.certifyButton.getVisibility());
		click(activity, R.id.rl_contact_information);
		assertEquals("请先填写基本信息", ShadowToast.getTextOfLatestToast());
		click(activity, R.id.rl_basic_information);
		Intent basic = shadowOf(activity).getNextStartedActivity();
		assertEquals(BusinessBasicInfoActivity.class.getName(), basic.getComponent().getClassName());

		// A company is submitted straight to the server with an empty id. RESULT_OK for the
		// basic-info page then makes the entry reload, showing a percentage and the certify
		// button.
		CompanyInfo company = new CompanyInfo();
		company.id = "";
		company.name = "新公司";
		assertTrue(new CompanySubmitRequest().submitCompany(company).result);
		shadowOf(activity).receiveResult(basic, Activity.RESULT_OK, null);
		final TextView basicProgress = (TextView) activity.findViewById(R.id.tv_basic_information_progress);
		waitFor(() -> basicProgress.getText().toString().endsWith("%"));
		assertEquals(View.VISIBLE, activity.certifyButton.getVisibility());
	}

	@Test
	public void passwordSignIn() throws Exception {
		BusinessThirdLogin third = Robolectric.buildActivity(BusinessThirdLogin.class).setup().get();
		click(third, R.id.tv_other_login);
		Intent intent = shadowOf(third).getNextStartedActivity();
		assertEquals(BusinessLoginActivity.class.getName(), intent.getComponent().getClassName());

		final BusinessLoginActivity login = Robolectric.buildActivity(BusinessLoginActivity.class, intent).setup().get();
		click(login, R.id.bt_login);
		// An empty phone is checked before its format, and a malformed number stops before any
		// request, so no loading dialog appears.
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_phone, "1380000");
		type(login, R.id.et_password, "123456");
		click(login, R.id.bt_login);
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		type(login, R.id.et_phone, "13800000002");
		type(login, R.id.et_password, "654321");
		click(login, R.id.bt_login);
		// The server rejects the wrong password; the toast comes after the request, hence
		// waitForToast, and the page stays open.
		waitForToast("手机号或密码错误");
		assertFalse(login.isFinishing());

		type(login, R.id.et_password, "123456");
		click(login, R.id.bt_login);
		waitFor(() -> login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(BusinessInfoActivity.class, nextStarted(login));
		assertEquals("13800000002", pref("phone"));
		assertEquals("123456", pref("password"));
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		BusinessLoginActivity login = Robolectric.buildActivity(BusinessLoginActivity.class).setup().get();
		click(login, R.id.tv_register);
		Intent intent = shadowOf(login).getNextStartedActivity();
		final BusinessRegisterActivity register = Robolectric.buildActivity(BusinessRegisterActivity.class, intent).setup().get();
		type(register, R.id.et_name, "新店");
		type(register, R.id.et_phone, "13800000009");
		type(register, R.id.et_password, "123456");
		type(register, R.id.et_password2, "123456");
		click(register, R.id.bt_get_code);
		waitForToast("发送成功");
		// The code is read from the server's record, since no SMS is sent.
		String code = ApiServer.smsCode("13800000009");
		Button getCode = (Button) register.findViewById(R.id.bt_get_code);
		assertFalse(getCode.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one second of looper time the button reads 59 seconds, so the countdown starts at
		// 60 and the button stays disabled meanwhile.
		assertEquals("59秒后重发", getCode.getText().toString());

		type(register, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
		click(register, R.id.bt_register);
		waitForToast("验证码错误");
		type(register, R.id.et_code, code);
		click(register, R.id.bt_register);
		waitFor(() -> register.isFinishing());
		// Registration finishes with result code 100; passing that result back fills the login's
		// phone field with the new number.
		assertEquals(100, shadowOf(register).getResultCode());
		shadowOf(login).receiveResult(intent, 100, shadowOf(register).getResultIntent());
		assertEquals("13800000009", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
	}

	@Test
	public void forgottenPassword() throws Exception {
		final ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(activity, R.id.et_phone, "13800000002");
		click(activity, R.id.bt_get_code);
		waitForToast("发送成功");
		type(activity, R.id.et_code, ApiServer.smsCode("13800000002"));
		type(activity, R.id.et_password, "654321");
		type(activity, R.id.et_password2, "654321");
		click(activity, R.id.bt_ok);
		waitFor(() -> activity.isFinishing());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// Signing in directly confirms the new password works and the old one no longer does.
		assertTrue(new LoginRequest().loginWithPassword("13800000002", "654321").result);
		assertFalse(new LoginRequest().loginWithPassword("13800000002", "123456").result);
	}

	@Test
	public void reopenSignsInAndLogoutForgets() throws Exception {
		BusinessInfoActivity activity = openSignedIn("13800000001");
		assertFalse(activity.isFinishing());
		// tv_save on the entry signs out: it opens the third-party login, clears the stored
		// password and closes the entry.
		click(activity, R.id.tv_save);
		assertEquals(BusinessThirdLogin.class, nextStarted(activity));
		assertEquals("", pref("password"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bindQqThenCertify() throws Exception {
		final BusinessInfoActivity activity = openSignedIn("13800000003");
		final Dialog bind = shownDialog();
		// Account 13800000003 is met with an ExitOnCancelDialog offering QQ binding; binding
		// closes it, and the entry goes on to load its status.
		assertTrue(bind instanceof ExitOnCancelDialog);
		bind.findViewById(R.id.rl_bind_qq).performClick();
		waitFor(() -> "未认证".equals(activity.statusView.getText().toString()));
		assertFalse(bind.isShowing());
		assertEquals("QQOPENID0002X", pref("openid"));

		// Tokens are expired before certifying, yet the status still reaches 认证中, so the certify
		// request gets past the stale token.
		ApiServer.expireTokens();
		click(activity, R.id.bt_certify);
		waitFor(() -> "认证中".equals(activity.statusView.getText().toString()));
	}

	@Test
	public void buyerAccountIsSignedOut() throws Exception {
		PrefsUtils.putString(RuntimeEnvironment.getApplication(), "openid", "QQOPENID0004");
		final BusinessInfoActivity activity = openSignedIn("13800000004");
		AlertDialog hint = (AlertDialog) shownDialog();
		assertEquals("该功能只开放给商家", shadowOf(hint).getMessage().toString());
		// Dismissing the alert signs out: the entry finishes, the password is cleared, and a fresh
		// entry goes to the third-party login.
		hint.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals("", pref("password"));
		BusinessInfoActivity again = Robolectric.buildActivity(BusinessInfoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BusinessThirdLogin.class, nextStarted(again));
	}

	@Test
	public void staleTokenSignsInAgain() throws Exception {
		final BusinessInfoActivity activity = openSignedIn("13800000001");
		String token = AppGlobals.userToken;
		ApiServer.expireTokens();
		// Clearing the status gives the wait something to detect. It fills again only once the
		// reload after the basic-info result succeeds, and the token then differs from the expired
		// one.
		activity.statusView.setText("");
		click(activity, R.id.rl_basic_information);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
		waitFor(() -> activity.statusView.getText().length() > 0);
		assertNotEquals(token, AppGlobals.userToken);
	}
}
