/*
 * Replacement for the UMeng feedback SDK's reply (com.umeng.fb.f.k): one message of the conversation.
 */
package com.umeng.fb.f;

public class k {

	/** Text. */
	public String k;
	/** Reply id, or the image file name of an image reply. */
	public String l;
	/** Reply type: "user_reply", "new_feedback" or "dev_reply". */
	public String n;
	/** Content type: "text_reply", "image_reply" or "audio_reply". */
	public String o;
	/** Time in milliseconds. */
	public long q;
	/** Send state: "will_sent", "sending", "not_sent" or "sent". */
	public String r;
}
