/*
 * Stand-in for the Tencent QQ SDK (com.tencent.connect.auth.QQToken): the token of the signed-in
 * stand-in account, handed from Tencent.getQQToken to UserInfo.
 */
package com.tencent.connect.auth;

public class QQToken {

	public final String openId;

	public QQToken(String openId) {
		this.openId = openId;
	}
}
