/*
 * Replacement for the UMeng feedback SDK's conversation (com.umeng.fb.f.a_2): the replies are kept in
 * a file under the app's files dir; there is no feedback service here, so a sync marks the waiting
 * replies sent a moment later (on the main thread) and receives no developer replies.
 */
package com.umeng.fb.f;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.umeng.fb.d_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class a_2 {

	/** Told when the conversation changes. */
	public interface b_2 {
		void a();
	}

	private static final long SYNC_MILLIS = 1000;

	private final File file;
	private final List<k> replies = new ArrayList<k>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private b_2 changeListener;

	public a_2(Context context) {
		file = new File(context.getFilesDir(), "umeng_fb_conversation.json");
		if (file.exists()) {
			try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
				replies.addAll(Arrays.asList(new Gson().fromJson(in, k[].class)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** The replies, oldest first. */
	public List<k> a() {
		return replies;
	}

	/** Adds a text reply of the user. */
	public void a(String text) {
		a(text, UUID.randomUUID().toString(), "text_reply", -1f);
	}

	/** Adds a reply of the user; for an image reply the id is the image's file name. */
	public void a(String text, String id, String contentType, float audioDuration) {
		k reply = new k();
		reply.k = text;
		reply.l = id;
		reply.n = "user_reply";
		reply.o = contentType;
		reply.q = System.currentTimeMillis();
		reply.r = "will_sent";
		replies.add(reply);
		save();
		if (changeListener != null) {
			changeListener.a();
		}
	}

	public void a(b_2 listener) {
		changeListener = listener;
	}

	/** Sends the waiting replies and tells the listener. */
	public void a(final d_2 listener) {
		final List<k> sending = new ArrayList<k>();
		for (k reply : replies) {
			if ("will_sent".equals(reply.r)) {
				reply.r = "sending";
				sending.add(reply);
			}
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (k reply : sending) {
					reply.r = "sent";
				}
				save();
				listener.a(new ArrayList<k>());
				listener.b(sending);
			}
		}, SYNC_MILLIS);
	}

	private void save() {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			new Gson().toJson(replies, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
