/*
 * Downloads an APK file over HTTP on the calling thread and reports progress, success or failure
 * to an optional listener. The download call blocks until the whole body is written to disk, so
 * callers must run it off the UI thread.
 */
package com.branevel.peiniang.logic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {

	/**
	 * May be null, and every callback is guarded, so the download also works with no listener.
	 */
	private DownloadListener listener;

	public interface DownloadListener {

		public void onFailure();

		public void onProgress(int progress);

		public void onSuccess(File apk);

	}

	public ApkDownloader(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Writes to a fixed file name inside the path directory, replacing any earlier file with that
	 * name.
	 */
	public void download(String url, File path) {
		try {
			URL downloadUrl = new URL(url);
			HttpURLConnection con = (HttpURLConnection) downloadUrl.openConnection();
			con.setRequestMethod("GET");
			con.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.3; en-us; SAMSUNG-SGH-I717 Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
			// Only the connect timeout is set, so a stalled read is not bounded here.
			con.setConnectTimeout(5 * 1000);
			int code = con.getResponseCode();
			// Any status other than 200, including other 2xx codes, reports onFailure.
			if (code == 200) {
				// Sizes are doubles so the division on the percent line is not integer division,
				// which would give 0 until the download completes.
				double apkSize = con.getContentLength();
				double downloadSize = 0;
				InputStream in = con.getInputStream();
				File apk = new File(path, "PeiNiang.apk");
				OutputStream stream = new FileOutputStream(apk);
				byte[] buffer = new byte[1024 * 8];
				// Reads chunks of up to 8 KB, and onProgress fires after each chunk, so the same
				// percent can repeat.
				while (true) {
					int len = in.read(buffer);
					if (len == -1) {
						break;
					}
					stream.write(buffer, 0, len);
					downloadSize += len;
					// For example, 4096 bytes read of a 16384-byte file gives 4096 / 16384 * 100 =
					// 25.
					int percent = (int) (downloadSize / apkSize * 100);
					if (listener != null) {
						listener.onProgress(percent);
					}
				}
				stream.close();
				in.close();
				if (listener != null) {
					listener.onSuccess(apk);
				}
			} else if (listener != null) {
				listener.onFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, from URL parsing through file writing, reaches here and ends in a
			// single onFailure.
			if (listener != null) {
				listener.onFailure();
			}
		}
	}

}
