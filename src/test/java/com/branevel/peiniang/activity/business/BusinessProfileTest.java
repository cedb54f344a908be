/*
 * Exercises the business profile pages against the local ApiServer: related brands, single and
 * multiple service choices, the description, company images and certification images. Before each
 * test the server is reset, account 13800000001 signs in, and loadBaseInfo puts the baseInfo
 * answer into PeiNiangApplication.businessData. Tests call loadBaseInfo again after saving so
 * pages launched next show the new values. Pages are launched from the intents their callers
 * started, and results are handed back with receiveResult, as the system would pass them between
 * activities. The buyer-side BusinessListActivity then shows whether brand edits put the company
 * in or out of a brand's list.
 */
package com.branevel.peiniang.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branevel.peiniang.ApiUrls;
import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.R;
import com.branevel.peiniang.activity.BusinessListActivity;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.logic.LoginRequest;
import com.branevel.peiniang.logic.PlainDataRequest;
import com.branevel.peiniang.util.PrefsUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessProfileTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@Before
	public void signIn() {
		ApiServer.reset();
		// Signing in leaves the token in AppGlobals.userToken, which loadBaseInfo sends as
		// accessToken.
		new LoginRequest().loginWithPassword("13800000001", "123456");
		loadBaseInfo();
	}

	/** Stores the /i/c/baseInfo answer as the business entry does. */
	private void loadBaseInfo() {
		GetDataContent content = new GetDataContent();
		content.url = ApiUrls.BASE_URL + ApiUrls.BASE_INFO_PATH;
		content.result = BusinessInfo.class;
		// singletonMap cannot be changed, so it is copied into a HashMap for the request's
		// parameters.
		content.params = new HashMap<String, String>(Collections.singletonMap("accessToken", AppGlobals.userToken));
		BusinessInfo info = new PlainDataRequest().fetchData(content);
		((PeiNiangApplication) RuntimeEnvironment.getApplication()).businessData = info.data;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about ten seconds, each idling the main looper so results
		// posted from background threads are handled. The final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// The intent is copied and aimed at cls, so an intent kept from an earlier start can
		// relaunch a page without being changed; null gives the default launch intent.
		return Robolectric.buildActivity(cls, intent == null ? null : new Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** Rows of a list as the adapter makes them. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row bound to the current data, whose
		// buttons carry the adapter's listeners.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Chooses the gallery in the photo dialog and returns a small picture to the activity. */
	private static void pickPicture(Activity activity, int n) {
		// tv_for_media picks the gallery, which must start an ACTION_PICK intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_for_media).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF336699);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// A 16x16 PNG is served from a content uri ending in n, so each call in one test gives a
		// distinct picture uri.
		Uri uri = Uri.parse("content://media/external/images/media/" + n);
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void relatedBrandsAreEditedAndTheCompanyShowsInTheBrandList() throws Exception {
		// The accessory-shop row opens the related-brand page; its intent is kept so the page can
		// be reopened after saving.
		BusinessServiceActivity service = launch(BusinessServiceActivity.class, null);
		service.findViewById(R.id.rl_accessory_shop).performClick();
		Intent toRelation = shadowOf(service).getNextStartedActivity();
		BusinessRelationBrandActivity relation = launch(BusinessRelationBrandActivity.class, toRelation);
		LinearLayout brands = (LinearLayout) relation.findViewById(R.id.ll_brand_list);
		waitFor(() -> brands.getChildCount() == 1);
		assertEquals("奥迪", text(brands.getChildAt(0), R.id.tv_brand_name));

		relation.findViewById(R.id.tv_add_brand).performClick();
		Intent toAdd = shadowOf(relation).getNextStartedActivity();
		// the system hands the extras over through a parcel
		Parcel parcel = Parcel.obtain();
		toAdd.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		AddBrandsActivity add = launch(AddBrandsActivity.class, Intent.CREATOR.createFromParcel(parcel));
		ListView list = (ListView) add.findViewById(R.id.lv_content);
		waitFor(() -> list.getAdapter() != null);
		// letters A, B, D, F each followed by their brand
		assertEquals(8, list.getAdapter().getCount());
		// With one brand per letter, position 3 is 宝马 and position 5 is 大众; adding both to 奥迪
		// gives three entries with 大众 last.
		assertEquals("宝马", text(row(list, 3), R.id.tv_car_name));
		row(list, 3).findViewById(R.id.iv_add_brand).performClick();
		row(list, 5).findViewById(R.id.iv_add_brand).performClick();
		add.findViewById(R.id.tv_save).performClick();
		// The add page's result code and intent are handed back as the system would deliver them.
		shadowOf(relation).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals(3, brands.getChildCount());
		assertEquals("大众", text(brands.getChildAt(2), R.id.tv_brand_name));

		// Deleting entry 1 removes 宝马, leaving 奥迪 and 大众.
		brands.getChildAt(1).findViewById(R.id.iv_fitting_icon_delete).performClick();
		assertEquals(2, brands.getChildCount());
		relation.findViewById(R.id.tv_save).performClick();
		waitFor(relation::isFinishing);
		// A successful save closes the page with result code 500.
		assertEquals(500, shadowOf(relation).getResultCode());
		// Reopening with the kept intent loads the brands again, confirming 大众 was stored.
		LinearLayout saved = (LinearLayout) launch(BusinessRelationBrandActivity.class, toRelation).findViewById(R.id.ll_brand_list);
		waitFor(() -> saved.getChildCount() == 2);
		assertEquals("大众", text(saved.getChildAt(1), R.id.tv_brand_name));

		// the buyer's business list of 大众 in 深圳 has the company under its district
		BusinessListActivity buyer = launch(BusinessListActivity.class, new Intent().putExtra("id", "3").putExtra("name", "大众"));
		// ll_process disappears once the list has loaded.
		waitFor(() -> buyer.findViewById(R.id.ll_process).getVisibility() == View.GONE);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) buyer.findViewById(R.id.indicator)).getChildAt(0);
		// Stays -1 if no tab reads 南山区.
		int nanshan = -1;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if ("南山区".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				nanshan = i;
			}
		}
		ViewPager pager = (ViewPager) buyer.findViewById(R.id.vp_business_list);
		// instantiateItem builds the page for that tab directly, without scrolling the pager.
		View page = (View) pager.getAdapter().instantiateItem(pager, nanshan);
		assertEquals("南山奥迪配件", text(row((ListView) page.findViewById(R.id.lv_business_list), 0), R.id.tv_business_name));
	}

	@Test
	public void removingTheOnlyBrandCanBeSavedAndTheBrandListLeavesTheCompanyOut() throws Exception {
		BusinessServiceActivity service = launch(BusinessServiceActivity.class, null);
		service.findViewById(R.id.rl_accessory_shop).performClick();
		BusinessRelationBrandActivity relation = launch(BusinessRelationBrandActivity.class, shadowOf(service).getNextStartedActivity());
		LinearLayout brands = (LinearLayout) relation.findViewById(R.id.ll_brand_list);
		waitFor(() -> brands.getChildCount() == 1);
		brands.getChildAt(0).findViewById(R.id.iv_fitting_icon_delete).performClick();
		// Save stays enabled with no brands left, so an empty list can be stored.
		assertTrue(relation.findViewById(R.id.tv_save).isEnabled());
		relation.findViewById(R.id.tv_save).performClick();
		waitFor(relation::isFinishing);

		BusinessListActivity buyer = launch(BusinessListActivity.class, new Intent().putExtra("id", "1").putExtra("name", "奥迪"));
		waitFor(() -> buyer.findViewById(R.id.ll_process).getVisibility() == View.GONE);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) buyer.findViewById(R.id.indicator)).getChildAt(0);
		// After the only brand is removed, the 奥迪 list has just the 福田区 tab; the company's 南山区 tab
		// is gone.
		assertEquals(1, tabs.getChildCount());
		assertEquals("福田区", ((TextView) tabs.getChildAt(0)).getText().toString());
	}

	@Test
	public void brandsAddedOfflineAndFromAnEmptyAddPageAreShown() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// The page is launched with no active network, and the network is restored before adding.
		shadowOf(manager).setActiveNetworkInfo(null);
		BusinessRelationBrandActivity relation = launch(BusinessRelationBrandActivity.class, null);
		shadowOf(manager).setActiveNetworkInfo(online);
		relation.findViewById(R.id.tv_add_brand).performClick();
		Intent toAdd = shadowOf(relation).getNextStartedActivity();
		// The add page opens with no intent extras, and picking row 3 still brings 宝马 back as the
		// first entry.
		AddBrandsActivity add = launch(AddBrandsActivity.class, null);
		ListView list = (ListView) add.findViewById(R.id.lv_content);
		waitFor(() -> list.getAdapter() != null);
		row(list, 3).findViewById(R.id.iv_add_brand).performClick();
		add.findViewById(R.id.tv_save).performClick();
		shadowOf(relation).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		LinearLayout brands = (LinearLayout) relation.findViewById(R.id.ll_brand_list);
		assertEquals("宝马", text(brands.getChildAt(0), R.id.tv_brand_name));
	}

	/**
	 * Opens the service page, taps the given row and launches the choice page from the intent it
	 * started, waiting until its list has an adapter.
	 */
	private BusinessSpecialServiceActivity openServicePage(int layoutId) throws Exception {
		BusinessServiceActivity service = launch(BusinessServiceActivity.class, null);
		service.findViewById(layoutId).performClick();
		BusinessSpecialServiceActivity page = launch(BusinessSpecialServiceActivity.class, shadowOf(service).getNextStartedActivity());
		ListView list = (ListView) page.findViewById(R.id.lv_special_service_content);
		waitFor(() -> list.getAdapter() != null);
		return page;
	}

	private static View check(Activity page, int position) {
		return row((ListView) page.findViewById(R.id.lv_special_service_content), position).findViewById(R.id.iv_check);
	}

	@Test
	public void specialServiceTakesOneChoiceAndGeneralPartsSeveral() throws Exception {
		BusinessSpecialServiceActivity single = openServicePage(R.id.rl_special_service);
		View glass = check(single, 0), audio = check(single, 1);
		glass.performClick();
		audio.performClick();
		// The special-service list takes one choice: checking audio after glass clears glass.
		assertFalse(glass.isSelected());
		assertTrue(audio.isSelected());
		single.findViewById(R.id.tv_save).performClick();
		waitFor(single::isFinishing);
		loadBaseInfo();
		BusinessServiceActivity service = launch(BusinessServiceActivity.class, null);
		// After base info is reloaded, the service page marks special service and the reopened
		// list shows row 1 checked.
		assertTrue(service.findViewById(R.id.iv_special_service).isSelected());
		assertTrue(check(openServicePage(R.id.rl_special_service), 1).isSelected());

		BusinessSpecialServiceActivity multiple = openServicePage(R.id.rl_general_parts);
		// General parts take several choices; both rows are saved, and the service page then marks
		// general parts instead of special service.
		check(multiple, 0).performClick();
		check(multiple, 1).performClick();
		multiple.findViewById(R.id.tv_save).performClick();
		waitFor(multiple::isFinishing);
		loadBaseInfo();
		service = launch(BusinessServiceActivity.class, null);
		assertTrue(service.findViewById(R.id.iv_general_parts).isSelected());
		assertFalse(service.findViewById(R.id.iv_special_service).isSelected());
		multiple = openServicePage(R.id.rl_general_parts);
		assertTrue(check(multiple, 0).isSelected());
		assertTrue(check(multiple, 1).isSelected());
	}

	@Test
	public void failedSpecialServiceSaveDismissesTheLoadingDialog() throws Exception {
		BusinessSpecialServiceActivity page = openServicePage(R.id.rl_special_service);
		check(page, 0).performClick();
		// An unknown token makes the save fail; the loading dialog must close, the expiry toast
		// appears and the page stays open.
		AppGlobals.userToken = "stale";
		page.findViewById(R.id.tv_save).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
	}

	@Test
	public void descriptionIsSavedAndEmptyIsRefused() throws Exception {
		BusinessDescriptionActivity page = launch(BusinessDescriptionActivity.class, null);
		EditText edit = (EditText) page.findViewById(R.id.et_business_description);
		// The field starts from the description in base info.
		assertEquals("奥迪原厂配件", edit.getText().toString());
		edit.setText("专营奥迪原厂配件");
		page.findViewById(R.id.tv_save).performClick();
		waitFor(page::isFinishing);

		loadBaseInfo();
		page = launch(BusinessDescriptionActivity.class, null);
		edit = (EditText) page.findViewById(R.id.et_business_description);
		assertEquals("专营奥迪原厂配件", edit.getText().toString());
		edit.setText("");
		page.findViewById(R.id.tv_save).performClick();
		assertEquals("公司介绍不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
	}

	@Test
	public void companyImagesUploadAndDeleteAndTheEntryFollows() throws Exception {
		// Saved credentials let the entry sign in by itself and show company-image progress, 50%
		// with the server's current images.
		PrefsUtils.putString(RuntimeEnvironment.getApplication(), "phone", "13800000001");
		PrefsUtils.putString(RuntimeEnvironment.getApplication(), "password", "123456");
		BusinessInfoActivity entry = launch(BusinessInfoActivity.class, null);
		TextView percent = (TextView) entry.findViewById(R.id.tv_company_pic_progress);
		waitFor(() -> "50%".equals(percent.getText().toString()));

		entry.findViewById(R.id.rl_company_pic).performClick();
		Intent toImages = shadowOf(entry).getNextStartedActivity();
		BusinessCompanyImagesActivity page = launch(BusinessCompanyImagesActivity.class, toImages);
		GridView grid = (GridView) page.findViewById(R.id.gv_company_images);
		// Three grid cells; tapping the image in the third opens the photo dialog.
		waitFor(() -> grid.getChildCount() == 3);
		grid.getChildAt(2).findViewById(R.id.iv_company_image).performClick();
		pickPicture(page, 1);
		assertEquals(View.VISIBLE, grid.findViewWithTag(102).getVisibility());
		// Tokens expire before saving, so the save must still succeed with a stale token.
		ApiServer.expireTokens();
		page.findViewById(R.id.tv_save).performClick();
		waitFor(page::isFinishing);
		// A cancelled result still makes the entry reload: one more image lifts progress from 50%
		// to 75%.
		shadowOf(entry).receiveResult(toImages, Activity.RESULT_CANCELED, null);
		waitFor(() -> "75%".equals(percent.getText().toString()));

		entry.findViewById(R.id.rl_company_pic).performClick();
		toImages = shadowOf(entry).getNextStartedActivity();
		page = launch(BusinessCompanyImagesActivity.class, toImages);
		GridView shown = (GridView) page.findViewById(R.id.gv_company_images);
		waitFor(() -> shown.getChildCount() == 4);
		// The third image's url, joined to imageBaseUrl, must serve a non-empty body, showing the
		// upload reached the server.
		assertTrue(new URL(page.imageBaseUrl + page.companyImages.get(2).url).openStream().readAllBytes().length > 0);
		// Deleting the first image leaves three cells and brings progress back to 50%.
		shown.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		waitFor(() -> shown.getAdapter().getCount() == 3);
		shadowOf(entry).receiveResult(toImages, Activity.RESULT_CANCELED, null);
		waitFor(() -> "50%".equals(percent.getText().toString()));
	}

	@Test
	public void certificationImagesUploadShowAndDelete() throws Exception {
		BusinessAttestationDataActivity page = launch(BusinessAttestationDataActivity.class, null);
		// The page loads existing data under a loading dialog, and the test waits for it to close
		// before picking.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		int[] slots = {R.id.iv_business_license, R.id.iv_shop_image, R.id.iv_business_card};
		for (int i = 0; i < slots.length; i++) {
			page.findViewById(slots[i]).performClick();
			// Each slot gets its own picture uri, numbered 0 to 2.
			pickPicture(page, i);
		}
		page.findViewById(R.id.tv_save).performClick();
		waitFor(page::isFinishing);

		BusinessAttestationDataActivity shown = launch(BusinessAttestationDataActivity.class, null);
		// A new page fills businessLicense once loaded; filled slots show their delete marks, and
		// the empty second card slot does not.
		waitFor(() -> shown.businessLicense != null);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_shop_image_delete).getVisibility());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_business_card_delete).getVisibility());
		assertEquals(View.INVISIBLE, shown.findViewById(R.id.iv_business_card_delete2).getVisibility());
		shown.findViewById(R.id.iv_business_license_delete).performClick();
		// Deleting the license clears the field and hides its mark.
		waitFor(() -> shown.businessLicense == null);
		assertEquals(View.INVISIBLE, shown.findViewById(R.id.iv_business_license_delete).getVisibility());

		// The controller is kept so the page can be recreated while the camera is open.
		ActivityController<BusinessAttestationDataActivity> controller = Robolectric.buildActivity(BusinessAttestationDataActivity.class).setup();
		BusinessAttestationDataActivity again = controller.get();
		waitFor(() -> again.shopImage != null);
		// A fresh page confirms the license deletion was stored.
		assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_business_license_delete).getVisibility());

		// the camera's picture reaches its slot on the page made anew while the camera was open
		again.findViewById(R.id.iv_business_card2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_for_camera).performClick();
		Intent camera = shadowOf(again).getNextStartedActivity();
		// The camera's part is played by writing a PNG to the file path given in EXTRA_OUTPUT.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BusinessAttestationDataActivity anew = controller.recreate().get();
		waitFor(() -> anew.shopImage != null);
		// The result goes to the recreated page, which must still know the second card slot was
		// waiting; the deleted license stays empty.
		shadowOf(anew).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, anew.findViewById(R.id.iv_business_card_delete2).getVisibility());
		assertEquals(View.INVISIBLE, anew.findViewById(R.id.iv_business_license_delete).getVisibility());
	}
}
