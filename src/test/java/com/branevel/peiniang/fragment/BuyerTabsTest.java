package com.branevel.peiniang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.R;
import com.branevel.peiniang.activity.DetailActivity;
import com.branevel.peiniang.bean.BusinessList;
import com.branevel.peiniang.dao.CarServiceDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BuyerTabsTest {

	@Before
	public void setUp() {
		AppGlobals.currentCity = AppGlobals.defaultCity = "深圳";
		CarBrandFragment.sortMode = CarBrandFragment.SORT_MODE_LETTER;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void firstRunGuideShowsOnce() {
		host(new CarBrandFragment());
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.bt_iknow).performClick();
		assertFalse(guide.isShowing());
		host(new CarBrandFragment());
		assertEquals(guide, ShadowDialog.getLatestDialog());
	}

	@Test
	public void callLogListsRecordedCallsNewestFirstWithCount() throws Exception {
		CarServiceDao dao = new CarServiceDao(RuntimeEnvironment.getApplication());
		dao.recordPhoneCall(call("1001", "1", "南山奥迪配件", "奥迪"));
		Thread.sleep(5);
		dao.recordPhoneCall(call("1003", "3", "天河大众配件", "大众"));
		Thread.sleep(5);
		dao.recordPhoneCall(call("1001", "1", "南山奥迪配件", "奥迪"));

		final CallLogFragment fragment = new CallLogFragment();
		FragmentActivity activity = host(fragment);
		waitFor(() -> fragment.listView.getChildCount() == 2);
		assertEquals("南山奥迪配件（奥迪）（2）", text(fragment.listView.getChildAt(0), R.id.tv_call_name));
		assertEquals("天河大众配件（大众）", text(fragment.listView.getChildAt(1), R.id.tv_call_name));

		fragment.listView.performItemClick(fragment.listView.getChildAt(0), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1001", intent.getStringExtra("businessId"));
		assertEquals("1", intent.getStringExtra("brandId"));
		assertEquals("常用", intent.getStringExtra("titleBack"));
	}

	@Test
	public void noNetworkShowsTapToRefreshHint() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		final CarBrandFragment fragment = new CarBrandFragment();
		host(fragment);
		assertEquals(View.VISIBLE, fragment.noDataLayout.getVisibility());
		assertEquals("无法连接网络，点击刷新", fragment.noDataHint.getText().toString());

		shadowOf(manager).setActiveNetworkInfo(online);
		fragment.noDataLayout.performClick();
		assertEquals(View.GONE, fragment.noDataLayout.getVisibility());
		assertEquals(View.VISIBLE, fragment.loadingLayout.getVisibility());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static BusinessList.District call(String id, String brandId, String name, String brandName) {
		BusinessList.District district = new BusinessList().new District();
		district.id = id;
		district.brandId = brandId;
		district.name = name;
		district.brandName = brandName;
		return district;
	}
}
