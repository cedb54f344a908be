package com.branevel.peiniang.util;

import android.content.Context;

import com.umeng.socialize.controller.UMSocialService;

/**
 * Text sharing through the UMeng share service: setupShare first, then shareContent, then open
 * the share panel with the returned service.
 */
public class ShareHelper {

	private Context context;
	private UMSocialService socialService;

	public ShareHelper(Context context) {
		this.context = context;
	}

	public UMSocialService setupShare() {
		socialService = new UMSocialService(context);
		return socialService;
	}

	public void shareContent(String title, String content, String url) {
		socialService.setShareTitle(title);
		socialService.setShareContent(content + " " + url);
	}
}
