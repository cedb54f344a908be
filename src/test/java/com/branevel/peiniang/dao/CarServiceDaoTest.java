/*
 * Checks CarServiceDao against the app's SQLite tables: recorded phone calls feed a recent list
 * and a per-brand hot list, and click counts rank company ids of the current city. Both tests set
 * AppGlobals.currentCity first, because the hot list and the top ids are filtered by it.
 */
package com.branevel.peiniang.dao;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.bean.BusinessList;
import com.branevel.peiniang.bean.BusinessList.District;
import com.branevel.peiniang.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class CarServiceDaoTest {

	private final CarServiceDao dao = new CarServiceDao(RuntimeEnvironment.getApplication());

	@Before
	public void clearTables() {
		// the helper is a singleton, so rows of earlier tests are still there
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("businessPhoneTable", null, null);
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("carServiceClick", null, null);
	}

	/**
	 * Builds a district whose mobile phone is the id appended to a fixed prefix, so id "2" gives
	 * 13900000002.
	 */
	private static District district(String id, String brandId, String city) {
		District district = new BusinessList().new District();
		district.id = id;
		district.brandId = brandId;
		district.name = "商家" + id;
		district.mobilePhone = "1390000000" + id;
		district.city = city;
		district.authentication = "0";
		return district;
	}

	@Test
	public void recordedCallsShowInRecentAndHotLists() throws Exception {
		AppGlobals.currentCity = "深圳";
		dao.recordPhoneCall(district("1", "7", "深圳"));
		// The pauses keep the call times apart, so the newest-first order is fixed.
		Thread.sleep(5);
		dao.recordPhoneCall(district("2", "7", "深圳"));
		Thread.sleep(5);
		dao.recordPhoneCall(district("2", "7", "深圳"));
		dao.recordPhoneCall(district("3", "7", "广州"));

		List<District> recent = dao.queryRecentCalls();
		assertEquals(3, recent.size());
		// There are three distinct ids, newest first: 3, 2, 1. The two calls to district 2 count
		// as one row with callCount 2.
		assertEquals("2", recent.get(1).id);
		assertEquals(2, recent.get(1).callCount);
		List<District> hot = dao.queryHotDistricts("7");
		// Brand 7's hot list holds only the two 深圳 districts, the twice-called one first, with its
		// mobile phone returned as telephone1.
		assertEquals(2, hot.size());
		assertEquals("2", hot.get(0).id);
		assertEquals("13900000002", hot.get(0).telephone1);
		assertEquals(0, dao.queryHotDistricts("8").size());
	}

	@Test
	public void clickCountsOrderTheTopIdsOfTheCity() {
		AppGlobals.currentCity = "深圳";
		dao.increaseClickCount("5");
		dao.increaseClickCount("6");
		dao.increaseClickCount("6");
		AppGlobals.currentCity = "广州";
		dao.increaseClickCount("9");
		AppGlobals.currentCity = "深圳";
		// The 广州 click on 9 is left out, and 6, clicked twice, comes before 5.
		assertEquals("[6, 5]", dao.queryTopClickedIds().toString());
	}
}
