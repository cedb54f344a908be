package com.branevel.peiniang.activity.business;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.util.PrefsUtils;

import server.ApiServer;

/** Signs in through the business entry and opens its pages as the entry does. */
abstract class SignedInTest {

	final PeiNiangApplication app = (PeiNiangApplication) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@Before
	public void resetServer() {
		ApiServer.reset();
	}

	/** The business entry, signed in with the saved phone and password, once it has the company. */
	BusinessInfoActivity openEntry(String phone) throws Exception {
		PrefsUtils.putString(app, "phone", phone);
		PrefsUtils.putString(app, "password", "123456");
		// Cleared so the wait below ends on the company this sign-in loads, not on one left by an
		// earlier test.
		app.businessData = null;
		BusinessInfoActivity entry = Robolectric.buildActivity(BusinessInfoActivity.class).setup().get();
		waitUntil(() -> app.businessData != null);
		return entry;
	}

	/** Taps a row of the entry and starts the page it asks for. */
	<T extends Activity> T open(Activity from, int viewId, Class<T> page) {
		from.findViewById(viewId).performClick();
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		return Robolectric.buildActivity(page, started.intent).setup().get();
	}

	/** A finished page's answer goes back to the entry, which loads the company again. */
	void backToEntry(BusinessInfoActivity entry, Activity page) throws Exception {
		Object before = app.businessData;
		returnTo(entry, page);
		// Compares by reference: the wait ends only when a new object is stored, even if it holds
		// the same company.
		waitUntil(() -> app.businessData != before);
	}

	static void returnTo(Activity from, Activity page) {
		// The page's own start intent goes back as the request, with the result code and data the
		// page set.
		shadowOf(from).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	static void type(Activity activity, int viewId, String text) {
		((TextView) activity.findViewById(viewId)).setText(text);
	}

	static String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	/**
	 * Runs pending main-looper work before each check, up to 200 rounds 50 ms apart, about 10 s in
	 * all, then fails with "timed out".
	 */
	static void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
