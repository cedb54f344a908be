/*
 * Opens the More tab of MainActivity and checks where each row leads. About and Help are started
 * to read their titles, and Share goes through a chooser around a send intent. Feedback and the
 * business entry are checked only by the target class.
 */
package com.branevel.peiniang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.branevel.peiniang.R;
import com.branevel.peiniang.activity.AboutActivity;
import com.branevel.peiniang.activity.HelpActivity;
import com.branevel.peiniang.activity.MainActivity;
import com.branevel.peiniang.activity.UMengFeedbackActivity;
import com.branevel.peiniang.activity.business.BusinessInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

	@BeforeClass
	public static void startServer() {
		// The server is reset once for the class, since it has a single test.
		ApiServer.start();
		ApiServer.reset();
	}

	private static Intent click(Activity activity, int rowId) {
		// Returns the intent the row just started and takes it off the queue, so the next click
		// reads its own.
		activity.findViewById(rowId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String titleOf(Intent intent, Class<? extends Activity> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Starts the page with the clicked intent and reads the title it shows.
		Activity page = Robolectric.buildActivity(type, intent).setup().get();
		return ((TextView) page.findViewById(R.id.tv_title_name)).getText().toString();
	}

	@Test
	public void moreOpensAboutHelpShareFeedbackAndBusinessEntry() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.rb_more).performClick();
		// Idles the main looper so the More tab's views are in place before rows are clicked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("关于", titleOf(click(activity, R.id.rl_about), AboutActivity.class));
		assertEquals("帮助", titleOf(click(activity, R.id.rl_help), HelpActivity.class));

		Intent chooser = click(activity, R.id.rl_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The actual share intent travels in the chooser's EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://www.partsapp.example"));

		assertEquals(UMengFeedbackActivity.class.getName(),
				click(activity, R.id.rl_feedback).getComponent().getClassName());
		assertEquals(BusinessInfoActivity.class.getName(),
				click(activity, R.id.rl_business_enter).getComponent().getClassName());
	}
}
