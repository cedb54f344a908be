/*
 * Replacement for the UMeng feedback SDK's image loader (com.umeng.fb.e.a_2): shows an image reply's
 * file, sampled down to about the given size.
 */
package com.umeng.fb.e;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class a_2 {

	private static final a_2 instance = new a_2();

	public static a_2 a() {
		return instance;
	}

	public void a(String path, ImageView view, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int maxSide = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = maxSide > size && size > 0 ? maxSide / size : 1;
		options.inJustDecodeBounds = false;
		view.setImageBitmap(BitmapFactory.decodeFile(path, options));
	}
}
