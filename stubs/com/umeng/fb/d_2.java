/*
 * Replacement for the UMeng feedback SDK's sync listener (com.umeng.fb.d_2), told the result of a sync.
 */
package com.umeng.fb;

import com.umeng.fb.f.k;

import java.util.List;

public interface d_2 {

	/** Replies received from the developer. */
	void a(List<k> replies);

	/** The user's replies that were sent. */
	void b(List<k> replies);
}
