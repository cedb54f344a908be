/*
 * Checks that the main screen's four bottom tabs each switch to their own fragment. shownTitle
 * idles the main looper, asserts that the content frame holds all four fragment views, asserts
 * that at most one is visible, and returns that one's title. The test clicks each tab in turn,
 * ending on the car-brand tab it started on, so switching back to an already shown fragment is
 * also covered.
 */
package com.branevel.peiniang.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branevel.peiniang.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@Before
	public void setUp() {
		ApiServer.reset();
	}

	/** The title of the one fragment shown; the other three are added but hidden. */
	static String shownTitle(MainActivity activity) {
		// Idling applies the fragment transactions that the last click queued.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.fl_main_content);
		// All four fragment views stay in the frame; switching only changes which one is visible.
		assertEquals(4, content.getChildCount());
		String title = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				// The title is still null here unless an earlier child was also visible, so two
				// visible fragments fail the test.
				assertEquals(null, title);
				title = ((TextView) child.findViewById(R.id.tv_title_name)).getText().toString();
			}
		}
		return title;
	}

	@Test
	public void tabsSwitchFragments() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("汽车品牌", shownTitle(activity));
		// Tabs and expected titles pair by index. The last click returns to the starting car-brand
		// tab.
		int[] tabs = { R.id.rb_contact, R.id.rb_special_service, R.id.rb_more, R.id.rb_car_brand };
		String[] titles = { "常用", "专项服务", "更多", "汽车品牌" };
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			assertEquals(titles[i], shownTitle(activity));
		}
	}
}
