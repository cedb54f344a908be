/*
 * Drives the business list screen under Robolectric against a local API server. The server starts
 * once per class and is reset before each test, and the app database is dropped before and after
 * each test. The list is opened either straight from id and name extras or from the intent that
 * tapping a brand on the car-brand tab sends. Each open waits until the loading layout is gone.
 * Rows are then read per tab: the tab's index comes from the indicator titles, and each row is
 * built through the pager's and the list's adapters. The tests cover the district tabs, the call
 * icon on each row, how a recorded call fills the 常用 tab, and call counts after a dial made from
 * the detail page.
 */
package com.branevel.peiniang.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.R;
import com.branevel.peiniang.bean.BusinessList;
import com.branevel.peiniang.bean.CarServicerInfo;
import com.branevel.peiniang.dao.CarServiceDao;
import com.branevel.peiniang.fragment.CarBrandFragment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessListActivityTest {

	@BeforeClass
	public static void startServer() {
		// Runs once for the whole class, so every test shares one server and only resets its
		// state.
		ApiServer.start();
	}

	@After
	public void tearDown() throws Exception {
		DetailActivityTest.resetDatabase();
	}

	@Before
	public void setUp() throws Exception {
		ApiServer.reset();
		// The database is dropped here as well as in tearDown, so a test never sees rows left by a
		// test from another class that did not clean up.
		DetailActivityTest.resetDatabase();
		// The list request uses the current city; the first test switches it to 北京 to get a city
		// with no businesses.
		AppGlobals.currentCity = "深圳";
	}

	static BusinessListActivity openList(String brandId, String brandName) {
		// Builds the list intent directly with the id and name extras, without going through the
		// brand tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class);
		intent.putExtra("id", brandId);
		intent.putExtra("name", brandName);
		return openList(intent);
	}

	/** Taps a brand of the car-brand tab and returns the intent it sends. */
	static Intent tapBrand(String brandName) {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		// The fragment is added to a bare host activity, and the main looper is idled so the
		// transaction commits and the fragment's views exist before the lookup below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CarBrandFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView brands = (ListView) host.findViewById(R.id.lv_content);
		// The brand adapter is set only once the brand data arrives, so the loop below must wait
		// for it.
		DetailActivityTest.waitUntil(() -> brands.getAdapter() != null);
		for (int i = 0; i < brands.getAdapter().getCount(); i++) {
			// Items that are not CarServicerInfo are skipped. Every brand whose name matches is
			// clicked, so duplicate names would queue several intents and only the first is
			// returned.
			if (brands.getAdapter().getItem(i) instanceof CarServicerInfo
					&& brandName.equals(((CarServicerInfo) brands.getAdapter().getItem(i)).name)) {
				brands.performItemClick(null, i, i);
			}
		}
		// Returns null if no brand matched and nothing was started.
		return shadowOf(host).getNextStartedActivity();
	}

	static BusinessListActivity openList(Intent intent) {
		final BusinessListActivity activity = Robolectric.buildActivity(BusinessListActivity.class, intent).setup().get();
		// The loading layout goes away whether the request succeeds or fails, so the empty-city
		// case in the first test also returns from here.
		DetailActivityTest.waitUntil(() -> activity.processLayout.getVisibility() == View.GONE);
		return activity;
	}

	static List<String> tabTitles(BusinessListActivity activity) {
		// The indicator's first child holds one TextView per tab, in display order, so a title's
		// index is also its pager position.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	/** The rows of a tab, made by the pager's and the list's own adapters. */
	static List<View> rows(BusinessListActivity activity, String title) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_business_list);
		// Instantiates the page for the title's position; a title not in the tabs gives index -1.
		View page = (View) pager.getAdapter().instantiateItem(pager, tabTitles(activity).indexOf(title));
		ListView list = (ListView) page.findViewById(R.id.lv_business_list);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each call passes a null convert view, so every row is built fresh from the adapter
			// and does not depend on what is on screen.
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	static String name(View row) {
		return ((TextView) row.findViewById(R.id.tv_business_name)).getText().toString();
	}

	@Test
	public void brandListHasDistrictTabsCallIconsAndLocalCalls() {
		// District is an inner class, so it needs an enclosing BusinessList instance.
		BusinessList.District called = new BusinessList().new District();
		called.id = "1002";
		called.brandId = "1";
		called.name = "福田奥迪汽配";
		called.mobilePhone = "13900000002";
		called.city = "深圳";
		called.authentication = "0";
		// The call is recorded before the list opens, so the 常用 tab already holds this business.
		new CarServiceDao(RuntimeEnvironment.getApplication()).recordPhoneCall(called);

		BusinessListActivity activity = openList(tapBrand("奥迪"));
		// Tabs come in this order: 常用 first, then the districts.
		assertEquals("[常用, 南山区, 福田区]", tabTitles(activity).toString());
		assertEquals("福田奥迪汽配", name(rows(activity, "常用").get(0)));
		View certified = rows(activity, "南山区").get(0);
		assertEquals("南山奥迪配件", name(certified));
		assertEquals(View.VISIBLE, certified.findViewById(R.id.iv_call).getVisibility());
		// The first 福田区 row keeps its call icon invisible, while the 南山区 row above shows it.
		assertEquals(View.INVISIBLE, rows(activity, "福田区").get(0).findViewById(R.id.iv_call).getVisibility());

		AppGlobals.currentCity = "北京";
		// With 北京 as the city the server gives no businesses, so the no-data layout and its retry
		// hint show.
		BusinessListActivity empty = openList("1", "奥迪");
		assertEquals(View.VISIBLE, empty.noDataLayout.getVisibility());
		assertEquals("无法连接配娘，点击刷新", empty.noDataHint.getText().toString());
	}

	@Test
	public void callIconDialsAndRecordsTheCall() {
		BusinessListActivity activity = openList("1", "奥迪");
		// Tapping the call icon both starts a dial and records the call. The record is written on
		// another thread, so recentCalls waits for it.
		rows(activity, "南山区").get(0).findViewById(R.id.iv_call).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The tel: URI carries the business's mobile phone number.
		assertEquals("tel:13900000001", dial.getDataString());
		assertEquals("南山奥迪配件", DetailActivityTest.recentCalls().get(0).name);

		BusinessListActivity again = openList("1", "奥迪");
		List<View> hot = rows(again, "常用");
		// Reopening the list puts the one dialled business in 常用.
		assertEquals(1, hot.size());
		assertEquals("南山奥迪配件", name(hot.get(0)));
	}

	@Test
	public void dialsOnTheListAreRecordedAfterADialOnItsDetail() throws Exception {
		BusinessListActivity list = openList("1", "奥迪");
		rows(list, "南山区").get(0).findViewById(R.id.rl_business).performClick();
		// The row's body opens the detail page, and its first phone entry dials from there.
		DetailActivity detail = DetailActivityTest.openDetail(shadowOf(list).getNextStartedActivity());
		((ViewGroup) detail.findViewById(R.id.ll_phones)).getChildAt(0).performClick();
		// Joins every live DetailSubmitThread, so the call from the detail page is stored before
		// the list dials. Both dials then count on the same record, which is why the wait below
		// expects a count of 2.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof DetailSubmitThread) {
				thread.join();
			}
		}
		rows(list, "南山区").get(0).findViewById(R.id.iv_call).performClick();
		DetailActivityTest.waitUntil(() -> DetailActivityTest.recentCalls().get(0).callCount == 2);
	}
}
