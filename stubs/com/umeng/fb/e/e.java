/*
 * Replacement for the UMeng feedback SDK's image saver base (com.umeng.fb.e.e).
 */
package com.umeng.fb.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class e {

	/** Whether the uri holds an image. */
	public static boolean a(Context context, Uri uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException ex) {
			return false;
		}
		return options.outWidth > 0;
	}

	/** The bitmap to save. */
	protected static Bitmap a(Bitmap bitmap) {
		return bitmap;
	}
}
