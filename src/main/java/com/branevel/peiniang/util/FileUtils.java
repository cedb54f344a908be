/*
 * Small file helpers for camera images and for copying bundled assets to storage.
 */
package com.branevel.peiniang.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Only a File path is built and the file itself is not created; its name differs from others
	 * only by the current time in milliseconds.
	 */
	public static File createImageFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "peiniang/images");
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	public static boolean fileExists(File file) {
		return file != null && file.exists();
	}

	public static void copyAssetToFile(Context context, File dir, String name) throws IOException {
		dir.mkdirs();
		// The asset is copied under the same name into dir, replacing any file of that name; both
		// streams close in finally even when a read or write fails.
		InputStream in = context.getAssets().open(name);
		OutputStream out = new FileOutputStream(new File(dir, name));
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
