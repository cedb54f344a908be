/*
 * Tests the splash screen's version check against the local API server. setUp reports external
 * storage as mounted and fakes a task list with the splash on top. With no newer version, the
 * splash starts the main screen and finishes. With an optional update, it shows a dialog whose
 * update button opens a progress dialog and downloads. With a forced update, it downloads at once.
 * Both download paths end with an install intent and a finished splash. A missing file gives a
 * failure toast.
 */
package com.branevel.peiniang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.branevel.peiniang.R;
import com.branevel.peiniang.bean.VersionUpdate;
import com.branevel.peiniang.view.dialog.UpdateDialog;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@Before
	public void setUp() {
		ApiServer.reset();
		// The download writes to external storage, so storage must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The device's task list, which the splash reads to see whether it is still on top.
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context, SplashActivity.class);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 200 times at 50 ms, about ten seconds in all, idling the main looper between
		// polls.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more, so a timeout fails here rather than returning quietly.
		assertTrue(condition.call());
	}

	private Intent startedIntent(SplashActivity activity) throws Exception {
		// Peeks first so that waiting does not consume the intent, then takes it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void latestVersionGoesOnToMainScreen() throws Exception {
		SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
		Intent intent = startedIntent(activity);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// No update dialog is ever created when the server's version is not newer.
		assertNull(activity.updateDialog);
		assertTrue(activity.isFinishing());
	}

	private void assertDownloadedAndInstalling(SplashActivity activity) throws Exception {
		Intent intent = startedIntent(activity);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The install intent points at the downloaded PeiNiang.apk.
		assertTrue(intent.getData().getPath().endsWith("PeiNiang.apk"));
		assertEquals(100, ((ProgressBar) activity.progressDialog.findViewById(R.id.leaf_loading)).getProgress());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateDialogDownloadsAndAsksToInstall() throws Exception {
		// Version 2 with flag "0" is the optional case that shows a dialog; the next test uses "1"
		// for the forced download.
		ApiServer.setLatestVersion(2, "0");
		SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
		waitFor(() -> activity.updateDialog != null && activity.updateDialog.isShowing());
		// The progress dialog only comes into being once the user taps update.
		assertNull(activity.progressDialog);
		activity.updateDialog.findViewById(R.id.tv_update).performClick();
		assertTrue(activity.progressDialog.isShowing());
		assertDownloadedAndInstalling(activity);
	}

	@Test
	public void forcedUpdateDownloadsAtOnce() throws Exception {
		ApiServer.setLatestVersion(2, "1");
		SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
		assertDownloadedAndInstalling(activity);
		assertNull(activity.updateDialog);
	}

	@Test
	public void missingApkIsToldAsAFailedDownloadAndUpdateWithoutListenerStaysOpen() throws Exception {
		SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
		// Gson parses this lenient single-quoted JSON. The download URL names a file the server
		// does not serve, so the download fails with a toast.
		activity.downloadApk(new Gson().fromJson("{data:{downloadUrl:'" + ApiServer.FILE_ACCESS + "none.apk'}}", VersionUpdate.class));
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));

		// A dialog built directly, with no listener set, stays open when its update button is
		// tapped.
		UpdateDialog dialog = new UpdateDialog(activity, 0);
		dialog.show();
		dialog.findViewById(R.id.tv_update).performClick();
		assertTrue(dialog.isShowing());
	}
}
