/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth.IUiListener): the answer of a sign-in or a
 * user-info request.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
