/*
 * Replacement for the UMeng feedback SDK's conversation (com.umeng.fb.model.Conversation): the
 * replies are kept in a file under the app's files dir; there is no feedback service here, so a sync
 * marks the waiting replies sent a moment later (on the main thread) and receives no developer
 * replies.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.umeng.fb.SyncListener;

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

public class Conversation {

	/** Told when the conversation changes. */
	public interface OnChangeListener {
		void onChange();
	}

	private static final long SYNC_MILLIS = 1000;

	private final File file;
	private final List<Reply> replies = new ArrayList<Reply>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnChangeListener changeListener;

	public Conversation(Context context) {
		file = new File(context.getFilesDir(), "umeng_fb_conversation.json");
		if (file.exists()) {
			try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
				replies.addAll(Arrays.asList(new Gson().fromJson(in, Reply[].class)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** The replies, oldest first. */
	public List<Reply> getReplyList() {
		return replies;
	}

	/** Adds a text reply of the user. */
	public void addUserReply(String text) {
		addUserReply(text, UUID.randomUUID().toString(), "text_reply", -1f);
	}

	/** Adds a reply of the user; for an image reply the id is the image's file name. */
	public void addUserReply(String text, String id, String contentType, float audioDuration) {
		Reply reply = new Reply();
		reply.content = text;
		reply.reply_id = id;
		reply.type = "user_reply";
		reply.content_type = contentType;
		reply.created_at = System.currentTimeMillis();
		reply.status = "will_sent";
		replies.add(reply);
		save();
		if (changeListener != null) {
			changeListener.onChange();
		}
	}

	public void setOnChangeListener(OnChangeListener listener) {
		changeListener = listener;
	}

	/** Sends the waiting replies and tells the listener. */
	public void sync(final SyncListener listener) {
		final List<Reply> sending = new ArrayList<Reply>();
		for (Reply reply : replies) {
			if ("will_sent".equals(reply.status)) {
				reply.status = "sending";
				sending.add(reply);
			}
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (Reply reply : sending) {
					reply.status = "sent";
				}
				save();
				listener.onReceiveDevReply(new ArrayList<Reply>());
				listener.onSendUserReply(sending);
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
