/*
 * Replacement for the UMeng feedback SDK's sync listener (com.umeng.fb.SyncListener), told the result
 * of a sync.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

	/** Replies received from the developer. */
	void onReceiveDevReply(List<Reply> replies);

	/** The user's replies that were sent. */
	void onSendUserReply(List<Reply> replies);
}
