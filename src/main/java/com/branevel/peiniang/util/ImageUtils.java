/*
 * Byte and bitmap helpers for images: read a stream fully, decode bytes scaled to the screen, and
 * compress a bitmap back into a stream.
 */
package com.branevel.peiniang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	public static byte[] readAllBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		// The stream is closed here, so callers must not use it after this call.
		in.close();
		return out.toByteArray();
	}

	/** Decodes the bytes scaled down by a power of two so that the image fits the screen. */
	public static Bitmap decodeSampledBitmap(Context context, byte[] bytes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int sample = 1;
		// The factor doubles while the image halved once more still reaches the screen size in
		// both dimensions, so the result never drops below the screen. A 4320 by 7680 image on a
		// 1080 by 1920 screen gives 2, then 4 (exactly 1080 by 1920), and stops before 8.
		while (options.outWidth / (sample * 2) >= metrics.widthPixels
				&& options.outHeight / (sample * 2) >= metrics.heightPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	public static InputStream bitmapToStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90, with the whole compressed image held in memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
