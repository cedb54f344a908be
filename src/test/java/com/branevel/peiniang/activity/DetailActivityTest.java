/*
 * Tests the business detail screen and holds the helpers the list tests share. resetDatabase
 * clears the database helper singleton. waitUntil polls a condition and idles the main looper
 * between polls. recentCalls waits for a background call record to land. The tests open the detail
 * page from a list row, from a call-log row and with a business id the server has no detail for.
 * They check the shown fields, the image pager and dialog, phone dialling with call recording, the
 * error-report intent and the no-data hint.
 */
package com.branevel.peiniang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.R;
import com.branevel.peiniang.bean.BusinessDeail;
import com.branevel.peiniang.bean.BusinessList;
import com.branevel.peiniang.dao.CarServiceDao;
import com.branevel.peiniang.db.DatabaseHelper;
import com.branevel.peiniang.fragment.CallLogFragment;
import com.branevel.peiniang.view.dialog.CompanyImageDialog;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@After
	public void tearDown() throws Exception {
		resetDatabase();
	}

	@Before
	public void setUp() throws Exception {
		ApiServer.reset();
		resetDatabase();
		AppGlobals.currentCity = "深圳";
	}

	/** Each test gets the database of its own application, and leaves none to the next. */
	static void resetDatabase() throws Exception {
		// Reads the private static singleton field by reflection, since the class gives no way to
		// reset it.
		Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The held helper is closed before the field is cleared, so its open database is released
		// instead of being left behind by the next test.
		if (instance.get(null) != null) {
			((DatabaseHelper) instance.get(null)).close();
		}
		instance.set(null, null);
	}

	static void waitUntil(BooleanSupplier condition) {
		// Ten-second deadline; on timeout fail throws an AssertionError, which ends the test.
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before any sleep, so a condition that already holds returns at
		// once.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Wrapped unchecked because the helper declares no checked exceptions.
				throw new RuntimeException(e);
			}
			// Idling after each sleep delivers results that background work posted to the main
			// thread before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The call log once a call is recorded (calls are recorded on their own thread). */
	static List<BusinessList.District> recentCalls() {
		// A list serves as a mutable holder because the lambda can only capture effectively final
		// locals. Each poll puts its fresh query at index 0, so get(0) is always the latest.
		final List<List<BusinessList.District>> calls = new ArrayList<List<BusinessList.District>>();
		waitUntil(() -> {
			calls.add(0, new CarServiceDao(RuntimeEnvironment.getApplication()).queryRecentCalls());
			return calls.get(0).size() > 0;
		});
		return calls.get(0);
	}

	static DetailActivity openDetail(Intent intent) {
		final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// Same rule as the list: the loading layout is gone once the detail request has ended,
		// whether it succeeded or failed.
		waitUntil(() -> activity.processLayout.getVisibility() == View.GONE);
		return activity;
	}

	static String text(DetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void rowOpensDetailWithImagesPhonesAndFeedback() {
		BusinessListActivity list = BusinessListActivityTest.openList("1", "奥迪");
		BusinessListActivityTest.rows(list, "南山区").get(0).findViewById(R.id.rl_business).performClick();
		DetailActivity activity = openDetail(shadowOf(list).getNextStartedActivity());

		assertEquals("南山奥迪配件", text(activity, R.id.tv_title_name));
		assertEquals("深圳市南山奥迪配件有限公司", text(activity, R.id.tv_company_name));
		assertEquals("张先生", text(activity, R.id.tv_contacts));
		assertEquals("广东深圳南山区科技园路1号", text(activity, R.id.tv_address));
		assertEquals("奥迪", text(activity, R.id.tv_brand));
		assertEquals("奥迪", text(activity, R.id.tv_business_scope));
		assertEquals("奥迪原厂配件", text(activity, R.id.tv_description));
		final ImageView logo = (ImageView) activity.findViewById(R.id.iv_logo);
		// The logo loads asynchronously, so the test waits until it becomes a bitmap.
		waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable);
		ViewGroup phones = (ViewGroup) activity.findViewById(R.id.ll_phones);
		// Two phone entries and two dots. The dot count matches the two images the pager holds
		// below.
		assertEquals(2, phones.getChildCount());
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ll_dot)).getChildCount());

		ViewPager images = (ViewPager) activity.findViewById(R.id.vp_company_image);
		assertEquals(2, images.getAdapter().getCount());
		// Tapping the small image opens the image dialog, whose counter reads position over total,
		// here 1/2.
		images.findViewById(R.id.iv_small_image).performClick();
		assertEquals("1/2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_count)).getText().toString());

		// The second entry is the landline, and dialling it records a call under this business's
		// id, 1001.
		phones.getChildAt(1).performClick();
		assertEquals("tel:0755-8888001", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals("1001", recentCalls().get(0).id);

		// The error-info link opens the feedback screen in information mode, with the brand and
		// business names as extras.
		activity.findViewById(R.id.tv_error_info).performClick();
		Intent feedback = shadowOf(activity).getNextStartedActivity();
		assertEquals(UMengFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		assertTrue(feedback.getBooleanExtra("isInformation", false));
		assertEquals("奥迪", feedback.getStringExtra("brandName"));
		assertEquals("南山奥迪配件", feedback.getStringExtra("businessName"));
	}

	/** Company 1005 has no related brand left and no district or address. */
	@Test
	public void callLogRowOpensItsBusinessWithTheCallsBrand() {
		BusinessList.District called = new BusinessList().new District();
		called.id = "1005";
		called.brandId = "1";
		// brandName is set on the record so the detail page can show a brand even though the
		// company has none left.
		called.brandName = "奥迪";
		called.name = "罗湖配件";
		called.mobilePhone = "13800000003";
		called.city = "深圳";
		new CarServiceDao(RuntimeEnvironment.getApplication()).recordPhoneCall(called);

		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CallLogFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView callLog = (ListView) host.findViewById(R.id.lv_call_log);
		// The call log fills asynchronously; one child means the single recorded call is shown.
		waitUntil(() -> callLog.getChildCount() == 1);
		callLog.performItemClick(callLog.getChildAt(0), 0, 0);
		DetailActivity activity = openDetail(shadowOf(host).getNextStartedActivity());
		assertEquals("罗湖配件", text(activity, R.id.tv_title_name));
		// When opened from the call log, the back title reads 常用.
		assertEquals("常用", text(activity, R.id.tv_title_back));
		assertEquals("13800000003", ((TextView) ((ViewGroup) activity.findViewById(R.id.ll_phones)).getChildAt(0)).getText().toString());
		assertEquals("奥迪", text(activity, R.id.tv_brand));
		// With no district or address on the company, the address line shows only the province and
		// the city.
		assertEquals("广东深圳", text(activity, R.id.tv_address));

		// the company image dialog of a company without images shows an empty pager
		CompanyImageDialog images = new CompanyImageDialog(activity, new ArrayList<BusinessDeail.CompanyImages>());
		images.show();
		// An empty image list gives an adapter with zero pages.
		assertEquals(0, ((ViewPager) images.findViewById(R.id.vp_company_image)).getAdapter().getCount());
	}

	@Test
	public void failedDetailRequestShowsNoDataHint() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		// An id the server gives no detail for, so the request fails and the no-data hint shows.
		intent.putExtra("businessId", "9999");
		intent.putExtra("name", "无此商家");
		DetailActivity activity = openDetail(intent);
		assertEquals(View.VISIBLE, activity.noDataLayout.getVisibility());
		assertEquals("无法连接到配娘，点击刷新", activity.noDataText.getText().toString());
	}
}
