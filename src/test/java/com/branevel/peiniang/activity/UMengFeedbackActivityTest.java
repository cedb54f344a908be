/*
 * Tests the feedback conversation screen. Each test opens it through an activity controller, and
 * @After pauses, stops and destroys it. Main looper time is advanced with idleFor, so delayed work
 * such as syncing and loading runs in step. Rows are read through the list's visible children,
 * which means a row must be on screen first. The tests cover sending typed text, attaching a
 * gallery photo, keeping the conversation across a reopen with paging by pull-down, and the
 * prefilled report from the detail page.
 */
package com.branevel.peiniang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branevel.peiniang.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UMengFeedbackActivityTest {

	/**
	 * Base64 text decoded into the image bytes served for the picked gallery URI.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4YWODFTEMLQkAZZlQAS/gME0AAAAASUVORK5CYII=";

	private ActivityController<UMengFeedbackActivity> controller;
	private UMengFeedbackActivity activity;

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(UMengFeedbackActivity.class, intent).setup();
		activity = controller.get();
		idle(100);
	}

	@After
	public void close() {
		// The conversation test also calls this in its middle, so here it ends whichever
		// controller was opened last.
		controller.pause().stop().destroy();
	}

	private static void idle(long millis) {
		// Advances the looper's clock by the given time and runs every task that comes due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void send(String text) {
		((EditText) activity.findViewById(R.id.inputBox_editText)).setText(text);
		activity.sendButton.performClick();
	}

	private View row(int position) {
		ListView list = activity.conversationList;
		// getChildAt indexes visible children, so the adapter position is shifted by the first
		// visible position. A row off screen returns null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String rowText(int position) {
		return ((TextView) row(position).findViewById(R.id.textMsg_textView)).getText().toString();
	}

	private int rowProgress(int position) {
		return row(position).findViewById(R.id.msg_progressBar).getVisibility();
	}

	private void pullDown() {
		View layout = activity.findViewById(R.id.swipe_container);
		long t = SystemClock.uptimeMillis();
		// A press at y 10 dragged to y 150 and released is a 140 px pull down, which starts
		// loading older replies.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 150, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 150, 0));
		idle(100);
	}

	@Test
	public void typedMessageIsSentAfterSync() {
		open(new Intent());
		// Send is disabled while the box is empty, enabled once there is text, and disabled again
		// right after sending.
		assertFalse(activity.sendButton.isEnabled());
		((EditText) activity.findViewById(R.id.inputBox_editText)).setText("配件价格不对");
		assertTrue(activity.sendButton.isEnabled());
		activity.sendButton.performClick();
		assertFalse(activity.sendButton.isEnabled());
		idle(100);
		assertEquals(1, activity.conversationList.getCount());
		assertEquals("配件价格不对", rowText(0));
		// The progress bar shows until the message is synced; after another second it is gone.
		assertEquals(View.VISIBLE, rowProgress(0));
		idle(1000);
		assertEquals(View.GONE, rowProgress(0));
	}

	@Test
	public void galleryPhotoIsSavedAndShown() throws Exception {
		open(new Intent());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		byte[] png = Base64.decode(PNG, Base64.DEFAULT);
		// Serves the decoded PNG for the URI the gallery result will carry.
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
		activity.findViewById(R.id.sendPhoto_imageView).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The photo reply appears only after work off the main thread, so this waits up to 200
		// rounds of 50 ms.
		for (int i = 0; i < 200 && activity.conversationList.getCount() == 0; i++) {
			Thread.sleep(50);
			idle(50);
		}
		idle(100);
		com.umeng.fb.model.Reply reply = (com.umeng.fb.model.Reply) activity.conversationList.getItemAtPosition(0);
		assertTrue(new File(com.umeng.fb.j.e.b(activity, reply.reply_id)).length() > 0);
		ImageView photo = (ImageView) row(0).findViewById(R.id.photoMsg_imageView);
		assertEquals(View.VISIBLE, photo.getVisibility());
		assertNotNull(photo.getDrawable());
		// A photo row shows the image and hides the text view.
		assertEquals(View.GONE, row(0).findViewById(R.id.textMsg_textView).getVisibility());
	}

	@Test
	public void conversationIsKeptAndOlderRepliesComeOnPullDown() {
		open(new Intent());
		// Twelve messages, m1 to m12, are sent and synced before the screen closes.
		for (int i = 1; i <= 12; i++) {
			send("m" + i);
		}
		idle(1000);
		close();

		open(new Intent());
		// Reopening shows only the latest 10 of the 12, so the first row is m3.
		assertEquals(10, activity.conversationList.getCount());
		assertEquals("m3", rowText(0));
		pullDown();
		// One pull down loads the remaining 2 older replies.
		assertEquals(12, activity.conversationList.getCount());
		// Scrolls to the top so that position 0 is a visible child for rowText.
		activity.conversationList.setSelection(0);
		idle(100);
		assertEquals("m1", rowText(0));
		pullDown();
		// With nothing older left, another pull only shows a toast and the count stays at 12.
		assertEquals("已经到头了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, activity.conversationList.getCount());
	}

	@Test
	public void wrongInformationFromDetailPageStartsTheBox() {
		open(new Intent(RuntimeEnvironment.getApplication(), UMengFeedbackActivity.class)
				.putExtra("isInformation", true).putExtra("brandName", "奥迪")
				.putExtra("businessName", "南山奥迪配件"));
		EditText box = (EditText) activity.findViewById(R.id.inputBox_editText);
		// The extras prefill the box with the city, brand, business and 信息有误 joined by dashes, so
		// send is enabled without typing.
		assertEquals("深圳-奥迪-南山奥迪配件-信息有误", box.getText().toString());
		assertTrue(activity.sendButton.isEnabled());
	}
}
