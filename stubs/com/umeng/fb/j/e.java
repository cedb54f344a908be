/*
 * Replacement for the UMeng feedback SDK's file helper (com.umeng.fb.j.e): where image replies are kept.
 */
package com.umeng.fb.j;

import android.content.Context;

import java.io.File;

public class e {

	/** The path of the image reply with this file name, under the app's files dir. */
	public static String b(Context context, String name) {
		File dir = new File(context.getFilesDir(), "umeng_fb_images");
		dir.mkdirs();
		return new File(dir, name).getPath();
	}
}
