/*
 * Replacement for the UMeng feedback SDK's agent (com.umeng.fb.FeedbackAgent): the feedback service
 * can't be had here, so getDefaultConversation() gives the one conversation, kept in a file under
 * the app's files dir.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** The default conversation. */
	public com.umeng.fb.model.Conversation getDefaultConversation() {
		return new com.umeng.fb.model.Conversation(context);
	}
}
