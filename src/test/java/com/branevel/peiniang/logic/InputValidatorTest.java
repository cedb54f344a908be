/*
 * Checks InputValidator's phone, code and password checks and the toast each failure shows.
 */
package com.branevel.peiniang.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

	/**
	 * The application context is enough for the toasts read through ShadowToast.
	 */
	private final InputValidator validator = new InputValidator(RuntimeEnvironment.getApplication());

	@Test
	public void phoneNeedsAnAcceptedPrefix() {
		assertTrue(validator.validatePhone("13800000001"));
		// A number of the same length starting 12 instead of 13 fails as a bad format. An empty
		// number has its own message.
		assertFalse(validator.validatePhone("12800000001"));
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(validator.validatePhone(""));
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void codeAndPasswordsAreChecked() {
		// Five characters are one short of the six the code needs.
		assertFalse(validator.validateCode("12345"));
		assertEquals("验证码少于6位", ShadowToast.getTextOfLatestToast());
		assertTrue(validator.validateCode("123456"));
		assertFalse(validator.validatePasswords("123456", "123457"));
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		assertTrue(validator.validatePasswords("123456", "123456"));
	}
}
