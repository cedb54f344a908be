/*
 * Checks user input and shows one toast for the first rule broken, returning true only when every
 * rule passes. The checks run in order, so a later rule is never reported while an earlier one
 * fails.
 */
package com.branevel.peiniang.logic;

import org.apache.commons.lang3.StringUtils;

import android.content.Context;

import com.branevel.peiniang.util.ToastUtils;

public class InputValidator {

	private Context context;
	
	public InputValidator(Context context) {
		this.context = context;
	}

	/**
	 * A null confirm reaches equals and counts as a mismatch.
	 */
	public boolean validatePasswords(String password, String confirm) {
		boolean result = false;
		if (StringUtils.isEmpty(password)) {
			ToastUtils.show(context, "密码不能为空");
		} else if (password.length() < 6 || password.length() > 20) {
			ToastUtils.show(context, "密码长度为6-20位");
		} else if (!password.equals(confirm)) {
			ToastUtils.show(context, "两次密码不一致");
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Only a minimum length applies: "12345" fails, while "1234567" passes.
	 */
	public boolean validateCode(String code) {
		boolean result = false;
		if (StringUtils.isEmpty(code)) {
			ToastUtils.show(context, "验证码不能为空");
		} else if (code.length() < 6) {
			ToastUtils.show(context, "验证码少于6位");
		} else {
			result = true;
		}
		return result;
	}
	
	public boolean validateNickname(String nickname) {
		boolean result = false;
		if (StringUtils.isEmpty(nickname)) {
			ToastUtils.show(context, "昵称不能为空");
		} else if (nickname.length() > 10) {
			ToastUtils.show(context, "昵称不能超过10位");
		} else {
			result = true;
		}
		return result;
	}
	
	public boolean validatePhone(String phone) {
		boolean result = false;
		// matches must cover the whole string, so "13812345678" passes while the same number with
		// a trailing space fails.
		if (!StringUtils.isEmpty(phone)) {
			// 11-digit mobile number with an accepted carrier prefix
			if (phone.matches("^((13[0-9])|(15[^4,\\D])|(18[0,5-9])|170)\\d{8}$")) {
				result = true;
			} else {
				ToastUtils.show(context, "手机号格式不正确");
			}
		} else {
			ToastUtils.show(context, "手机号不能为空");
		} 
		return result;
	}
	
}
