/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize.controller.UMSocialService): the service
 * can't be had here, so its share panel is the system share chooser with the text that was set.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UMSocialService {

	private String title;
	private String content;

	public UMSocialService(Context context) {
	}

	public void setShareTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	/** Opens the share panel. */
	public void openShare(Activity activity, boolean forceLogin) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
