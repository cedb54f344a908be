/*
 * Drives MainActivity under Robolectric against the local ApiServer and checks the brand list in
 * letter and click order, the per-category special services, the city chooser, the call log kept
 * in the local database, the first-run guide and the offline hint. Each test starts from a reset
 * server, 深圳 as city, letter sorting and empty click and call tables, then builds a fresh
 * MainActivity. Replies arrive after setup returns, so list assertions go through waitFor, which
 * idles the main looper between polls until the expected rows show.
 */
package com.branevel.peiniang.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branevel.peiniang.ApiUrls;
import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.R;
import com.branevel.peiniang.activity.BusinessListActivity;
import com.branevel.peiniang.activity.CitySelectActivity;
import com.branevel.peiniang.activity.DetailActivity;
import com.branevel.peiniang.activity.MainActivity;
import com.branevel.peiniang.base.ApiResult;
import com.branevel.peiniang.bean.BusinessList;
import com.branevel.peiniang.bean.CarServicerInfo;
import com.branevel.peiniang.dao.CarServiceDao;
import com.branevel.peiniang.db.DatabaseHelper;
import com.branevel.peiniang.http.HttpClient;
import com.branevel.peiniang.logic.LoginRequest;
import com.branevel.peiniang.util.PrefsUtils;
import com.branevel.peiniang.view.SideBar.SideBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ApiServer;

/** The buyer's tabs in the main screen: call log 0, car brands 1, special services 2. */
@RunWith(RobolectricTestRunner.class)
public class BuyerTabsTest {

	/**
	 * Started once per class; setUp only resets its data.
	 */
	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	/** The seed's 深圳 has companies of 奥迪 and 汽车玻璃 only: company 1005 there takes on the other brands and 轮胎. */
	@Before
	public void setUp() {
		ApiServer.reset();
		// Both the current and the default city are set, so the brand and service requests ask for
		// 深圳.
		AppGlobals.currentCity = AppGlobals.defaultCity = "深圳";
		// sortMode is static and one test switches it, so it is put back to letter order before
		// each test.
		CarBrandFragment.sortMode = CarBrandFragment.SORT_MODE_LETTER;
		// Signing in fills AppGlobals.userToken, which the brand-relation request below needs as
		// accessToken.
		new LoginRequest().loginWithPassword("13800000003", "123456");
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", AppGlobals.userToken);
		params.put("companyId", "1005");
		params.put("brandIds", "2,3,4,201");
		// The reply is not checked. Afterwards 深圳 lists 奥迪 plus brands 2, 3 and 4, as the first
		// test's rows show.
		new HttpClient().postForm(ApiUrls.BASE_URL + ApiUrls.SAVE_BRAND_RELATION_PATH, params, ApiResult.class);
		// The database helper is kept for the process, so rows of earlier tests are cleared.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("delete from carServiceClick");
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("delete from businessPhoneTable");
	}

	/**
	 * Polls up to 200 times with 50 ms pauses, about ten seconds, idling the main looper each
	 * round so posted UI updates run. The closing assert fails the test if the condition never
	 * held.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	static View tab(MainActivity main, int index) {
		// Indexes the content frame's children directly, so the index is the tab's position in
		// that frame.
		return ((ViewGroup) main.findViewById(R.id.fl_main_content)).getChildAt(index);
	}

	/** The car-brand list's rows: letter headers and brand names. */
	static List<String> rows(MainActivity main) {
		Adapter adapter = ((ListView) tab(main, 1).findViewById(R.id.lv_content)).getAdapter();
		List<String> rows = new ArrayList<String>();
		// A missing adapter, before the first reply, yields an empty list rather than a failure.
		// Headers are plain Strings and brands are CarServicerInfo.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			rows.add(item instanceof CarServicerInfo ? ((CarServicerInfo) item).name : (String) item);
		}
		return rows;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void carBrandTabListsBrandsByLetterWithSideIndex() throws Exception {
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> rows(main).equals(Arrays.asList("A", "奥迪", "B", "宝马", "D", "大众", "F", "丰田")));
		// SideBar.letters is static and ends with "#" after the header letters.
		assertArrayEquals(new String[] { "A", "B", "D", "F", "#" }, SideBar.letters);
		assertEquals(View.VISIBLE, tab(main, 1).findViewById(R.id.sb_sidrbar).getVisibility());

		((ListView) tab(main, 1).findViewById(R.id.lv_content)).performItemClick(null, 5, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BusinessListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("id"));
		assertEquals("大众", intent.getStringExtra("name"));
	}

	@Test
	public void sortDialogSwitchesToMostClickedAndKeepsTheChoice() throws Exception {
		CarServiceDao dao = new CarServiceDao(RuntimeEnvironment.getApplication());
		// Brand 4 gets two clicks, brand 3 gets one and the others none, which sets the order
		// expected once the list sorts by clicks.
		dao.increaseClickCount("4");
		dao.increaseClickCount("4");
		dao.increaseClickCount("3");
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> rows(main).size() == 8);
		tab(main, 1).findViewById(R.id.iv_pop).performClick();
		Dialog sort = ShadowDialog.getLatestDialog();
		sort.findViewById(R.id.pop_sort_click).performClick();
		assertFalse(sort.isShowing());
		// In click order there are no letter headers, only the four brands.
		final List<String> byClicks = Arrays.asList("丰田", "大众", "奥迪", "宝马");
		waitFor(() -> rows(main).equals(byClicks));

		// The static field is put back to letter order, yet the next screen still sorts by clicks,
		// so the choice is kept outside that field.
		CarBrandFragment.sortMode = CarBrandFragment.SORT_MODE_LETTER;
		final MainActivity next = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> rows(next).equals(byClicks));
	}

	@Test
	public void firstRunGuideShowsOnce() {
		Robolectric.setupActivity(MainActivity.class);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.bt_iknow).performClick();
		assertFalse(guide.isShowing());
		Robolectric.setupActivity(MainActivity.class);
		// The second screen opens no new dialog, so the latest one is still the dismissed guide.
		assertEquals(guide, ShadowDialog.getLatestDialog());
	}

	@Test
	public void specialServicesTabShowsATabPerCategory() throws Exception {
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.rb_special_service).performClick();
		final ViewGroup tabs = (ViewGroup) tab(main, 2).findViewById(R.id.ll_tab);
		// Category tabs come from the special-service reply, hence the wait for two.
		waitFor(() -> tabs.getChildCount() == 2);
		assertEquals("专项服务", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("通用配件", ((TextView) tabs.getChildAt(1)).getText().toString());

		ViewGroup pager = (ViewGroup) tab(main, 2).findViewById(R.id.vp_special_service_content);
		((ListView) pager.getChildAt(0).findViewById(R.id.lv_special_service_item)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BusinessListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("汽车玻璃", intent.getStringExtra("name"));
	}

	@Test
	public void choosingAnotherCityStoresItAndReloadsBothTabs() throws Exception {
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> rows(main).size() == 8);
		tab(main, 1).findViewById(R.id.rl_location).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		final Activity cities = Robolectric.buildActivity(CitySelectActivity.class, chooser).setup().get();
		waitFor(() -> cities.findViewById(R.id.cgv_child) != null);
		((GridView) cities.findViewById(R.id.cgv_child)).performItemClick(null, 1, 0);
		assertEquals("广州", PrefsUtils.getString(cities, "city", null));
		// Robolectric does not deliver the chooser's result by itself, so it is handed back here.
		// 广州 then lists only 大众.
		shadowOf(main).receiveResult(chooser, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		waitFor(() -> rows(main).equals(Arrays.asList("D", "大众")));

		main.findViewById(R.id.rb_special_service).performClick();
		// The special tab reloads for the new city too and shows the empty-list hint.
		waitFor(() -> text(tab(main, 2), R.id.tv_no_data_hint).equals("当前城市专项服务列表为空，点击刷新"));
		assertEquals("广州", text(tab(main, 2), R.id.tv_title_location));
	}

	@Test
	public void callLogListsRecordedCallsNewestFirstWithCount() throws Exception {
		CarServiceDao dao = new CarServiceDao(RuntimeEnvironment.getApplication());
		// Three calls to two companies, paused apart so their times differ.
		dao.recordPhoneCall(call("1001", "1", "南山奥迪配件", "奥迪"));
		Thread.sleep(5);
		dao.recordPhoneCall(call("1003", "3", "天河大众配件", "大众"));
		Thread.sleep(5);
		dao.recordPhoneCall(call("1001", "1", "南山奥迪配件", "奥迪"));

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.rb_contact).performClick();
		final ListView calls = (ListView) tab(main, 0).findViewById(R.id.lv_call_log);
		waitFor(() -> calls.getChildCount() == 2);
		// Rows are newest first, and the call count is appended only when it is above one.
		assertEquals("南山奥迪配件（奥迪）（2）", text(calls.getChildAt(0), R.id.tv_call_name));
		assertEquals("天河大众配件（大众）", text(calls.getChildAt(1), R.id.tv_call_name));

		calls.performItemClick(calls.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		// The detail page gets the company and brand ids of the tapped row.
		assertEquals("1001", intent.getStringExtra("businessId"));
		assertEquals("1", intent.getStringExtra("brandId"));
		assertEquals("常用", intent.getStringExtra("titleBack"));
	}

	@Test
	public void callLogShowsCallsMadeSinceTheMainScreenWasCreated() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		CarServiceDao dao = new CarServiceDao(RuntimeEnvironment.getApplication());
		dao.recordPhoneCall(call("1001", "1", "南山奥迪配件", "奥迪"));
		main.findViewById(R.id.rb_contact).performClick();
		final ListView calls = (ListView) tab(main, 0).findViewById(R.id.lv_call_log);
		waitFor(() -> calls.getChildCount() == 1);

		dao.recordPhoneCall(call("1003", "3", "天河大众配件", "大众"));
		// A call recorded after the list loaded shows only after the activity is stopped and
		// started again, so the log reloads along that lifecycle path.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> calls.getChildCount() == 2);
	}

	@Test
	public void noNetworkShowsTapToRefreshHint() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored before the retry.
		NetworkInfo online = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View hint = tab(main, 1).findViewById(R.id.ll_no_date_hint);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("无法连接网络，点击刷新", text(hint, R.id.tv_no_data_hint));

		shadowOf(manager).setActiveNetworkInfo(online);
		// Tapping the hint retries the brand request and hides the hint once rows arrive.
		hint.performClick();
		waitFor(() -> rows(main).size() == 8);
		assertEquals(View.GONE, hint.getVisibility());
	}

	/**
	 * Only id, brand id, name and brand name are set; the call-log rows are built from these.
	 */
	static BusinessList.District call(String id, String brandId, String name, String brandName) {
		BusinessList.District district = new BusinessList().new District();
		district.id = id;
		district.brandId = brandId;
		district.name = name;
		district.brandName = brandName;
		return district;
	}
}
