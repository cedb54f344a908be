/*
 * Tests the basic-information page of a signed-in business, using helpers inherited from
 * SignedInTest. Each test opens the entry page for a phone number and opens the basic page from
 * its row. The tests save names and see them again, get an empty short name refused, and set a
 * logo from the gallery or the camera through the clip page. They also check that a chosen logo
 * still draws after the page is stopped and restarted and after a refused save. Logo checks
 * compare the logo stored in the app's business data before and after saving.
 */
package com.branevel.peiniang.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.branevel.peiniang.R;

@RunWith(RobolectricTestRunner.class)
public class BusinessBasicInfoActivityTest extends SignedInTest {

	@Test
	public void savedNamesAreShownAgain() throws Exception {
		BusinessInfoActivity entry = openEntry("13800000001");
		BusinessBasicInfoActivity basic = open(entry, R.id.rl_basic_information, BusinessBasicInfoActivity.class);
		assertEquals("张先生", text(basic, R.id.et_contacts));
		type(basic, R.id.et_contacts, "王先生");
		type(basic, R.id.et_short_name, "南山配件");
		type(basic, R.id.et_full_name, "深圳市南山配件有限公司");
		basic.findViewById(R.id.tv_save).performClick();
		// A successful save finishes the page before the toast is checked.
		waitUntil(basic::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// Hands the finished page back to the entry page before the basic page is opened again.
		backToEntry(entry, basic);
		BusinessBasicInfoActivity again = open(entry, R.id.rl_basic_information, BusinessBasicInfoActivity.class);
		assertEquals("王先生", text(again, R.id.et_contacts));
		assertEquals("南山配件", text(again, R.id.et_short_name));
		assertEquals("深圳市南山配件有限公司", text(again, R.id.et_full_name));
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		BusinessBasicInfoActivity basic = open(openEntry("13800000001"), R.id.rl_basic_information,
				BusinessBasicInfoActivity.class);
		// A single space is refused just as an empty name is, and the page stays open.
		type(basic, R.id.et_short_name, " ");
		basic.findViewById(R.id.tv_save).performClick();
		assertEquals("简称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(basic.isFinishing());
	}

	@Test
	public void galleryAndCameraLogosAreClippedUploadedAndShown() throws Exception {
		// The picked and captured pictures are files on external storage, so it must report as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BusinessInfoActivity entry = openEntry("13800000001");
		// The seed logo is kept so each save can be shown to change the stored logo.
		String seedLogo = app.businessData.company.logo;
		// The seed's logo is 8 px square. A 300 x 200 picture gives a 200 px square, which the loader
		// halves for the 80 dp view; a 60 x 90 one gives a 60 px square.
		assertEquals(100, newLogo(entry, R.id.tv_for_media, 300, 200).getWidth());
		assertNotEquals(seedLogo, app.businessData.company.logo);
		String galleryLogo = app.businessData.company.logo;
		assertEquals(60, newLogo(entry, R.id.tv_for_camera, 60, 90).getWidth());
		assertNotEquals(galleryLogo, app.businessData.company.logo);
	}

	@Test
	public void chosenLogoIsDrawnAfterLeavingAndAfterARefusedSave() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BusinessInfoActivity entry = openEntry("13800000001");
		String seedLogo = app.businessData.company.logo;
		entry.findViewById(R.id.rl_basic_information).performClick();
		ActivityController<BusinessBasicInfoActivity> page = Robolectric
				.buildActivity(BusinessBasicInfoActivity.class, shadowOf(entry).getNextStartedActivityForResult().intent).setup();
		BusinessBasicInfoActivity basic = page.get();
		chooseLogo(basic, R.id.tv_for_media, 300, 200);
		// Stops and restarts the page as if the user left and came back; the chosen logo must
		// still draw afterwards.
		page.pause().stop().restart().start().resume();
		draw(basic);
		// An empty contact name is refused with a toast, and the page must still draw the chosen
		// logo after that.
		type(basic, R.id.et_contacts, "");
		basic.findViewById(R.id.tv_save).performClick();
		waitUntil(() -> "联系人不能为空".equals(ShadowToast.getTextOfLatestToast()));
		draw(basic);
		type(basic, R.id.et_contacts, "王先生");
		basic.findViewById(R.id.tv_save).performClick();
		waitUntil(basic::isFinishing);
		backToEntry(entry, basic);
		// The later valid save still uploads the logo chosen before the refusal.
		assertNotEquals(seedLogo, app.businessData.company.logo);
	}

	private static void draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Draws the whole window onto a bitmap of its size. The decor view must already have a
		// size, since Bitmap.createBitmap rejects zero width or height.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Picks a width x height picture from the gallery or the camera, clips and saves it, and returns the square logo shown after. */
	private Bitmap newLogo(BusinessInfoActivity entry, int source, int width, int height) throws Exception {
		BusinessBasicInfoActivity basic = open(entry, R.id.rl_basic_information, BusinessBasicInfoActivity.class);
		chooseLogo(basic, source, width, height);
		basic.findViewById(R.id.tv_save).performClick();
		waitUntil(basic::isFinishing);
		backToEntry(entry, basic);

		ImageView logo = (ImageView) open(entry, R.id.rl_basic_information, BusinessBasicInfoActivity.class)
				.findViewById(R.id.iv_logo);
		// The logo loads asynchronously, so this waits until it is a bitmap.
		waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) logo.getDrawable()).getBitmap();
		assertEquals(shown.getWidth(), shown.getHeight());
		return shown;
	}

	/** Picks a width x height picture from the gallery or the camera and clips it into the page's logo. */
	private static void chooseLogo(BusinessBasicInfoActivity basic, int source, int width, int height) throws Exception {
		basic.findViewById(R.id.iv_logo).performClick();
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		IntentForResult picker = shadowOf(basic).getNextStartedActivityForResult();
		// A camera pick writes to the output URI that the page put in its intent, while a gallery
		// pick is a file the test names and returns as the result's data.
		Uri picture = source == R.id.tv_for_camera ? (Uri) picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
				: Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gallery.png"));
		// Writes a blank PNG of the requested size where the page will read it.
		try (FileOutputStream out = new FileOutputStream(picture.getPath())) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A camera result carries no data intent; a gallery result carries the picture's URI.
		shadowOf(basic).receiveResult(picker.intent, Activity.RESULT_OK,
				source == R.id.tv_for_camera ? null : new Intent().setData(picture));

		// The page then starts the clip page. That page is run, its save is pressed, and its
		// result code and intent are handed back to the basic page.
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class,
				shadowOf(basic).getNextStartedActivityForResult().intent).setup().get();
		clip.findViewById(R.id.tv_save).performClick();
		shadowOf(basic).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
	}
}
