/*
 * Replacement for the UMeng feedback SDK's reply (com.umeng.fb.model.Reply): one message of the
 * conversation.
 */
package com.umeng.fb.model;

public class Reply {

	/** Text. */
	public String content;
	/** Reply id, or the image file name of an image reply. */
	public String reply_id;
	/** Reply type: "user_reply", "new_feedback" or "dev_reply". */
	public String type;
	/** Content type: "text_reply", "image_reply" or "audio_reply". */
	public String content_type;
	/** Time in milliseconds. */
	public long created_at;
	/** Send state: "will_sent", "sending", "not_sent" or "sent". */
	public String status;
}
