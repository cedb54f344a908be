/*
 * Replacement for the UMeng feedback SDK's agent (com.umeng.fb.a_2): the feedback service can't be had
 * here, so b() gives the one conversation, kept in a file under the app's files dir.
 */
package com.umeng.fb;

import android.content.Context;

public class a_2 {

	private final Context context;

	public a_2(Context context) {
		this.context = context;
	}

	/** The default conversation. */
	public com.umeng.fb.f.a_2 b() {
		return new com.umeng.fb.f.a_2(context);
	}
}
