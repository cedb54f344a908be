/*
 * Drives the business contact-info page from a signed-in entry. A malformed second mobile blocks
 * saving, while a valid one is saved and read back. The address dialog steps from province to city
 * to district and writes the chosen path to the page. The map page hands back coordinates. Tests
 * set the located position through the baidu.location system properties; the map returns the
 * account's saved position when it has one and the located centre when it has none.
 */
package com.branevel.peiniang.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.branevel.peiniang.R;

@RunWith(RobolectricTestRunner.class)
public class BusinessContactInfoActivityTest extends SignedInTest {

	/**
	 * System properties last for the whole JVM, so both are cleared after every test to keep one
	 * test's location out of the next.
	 */
	@After
	public void forgetLocation() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	@Test
	public void phonesAreCheckedAndSaved() throws Exception {
		BusinessInfoActivity entry = openEntry("13800000001");
		BusinessContactInfoActivity contact = open(entry, R.id.rl_contact_information, BusinessContactInfoActivity.class);
		// Seven digits fail the format check, so saving shows this toast and the page stays open.
		type(contact, R.id.et_mobilePhone2, "1390000");
		contact.findViewById(R.id.tv_save).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(contact.isFinishing());

		type(contact, R.id.et_mobilePhone2, "13900000011");
		contact.findViewById(R.id.tv_save).performClick();
		// The page finishes later than the click, so the test waits for it.
		waitUntil(contact::isFinishing);
		backToEntry(entry, contact);
		// Reopening shows the first mobile unchanged and the second as saved.
		contact = open(entry, R.id.rl_contact_information, BusinessContactInfoActivity.class);
		assertEquals("13900000001", text(contact, R.id.et_mobilePhone));
		assertEquals("13900000011", text(contact, R.id.et_mobilePhone2));
	}

	@Test
	public void addressPickerGoesFromProvinceToCityToDistrict() throws Exception {
		BusinessContactInfoActivity contact = open(openEntry("13800000001"), R.id.rl_contact_information,
				BusinessContactInfoActivity.class);
		contact.findViewById(R.id.rl_address).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Each pick returns the list as it stood before the tap. Position 0 is 广东, whose cities
		// then fill lv_city; position 1 there is 广州, and position 1 of its districts is 越秀区, after
		// which the dialog closes.
		assertEquals("[广东, 北京, 湖北]", pick(dialog, R.id.lv_province, 0));
		assertEquals("[深圳, 广州]", pick(dialog, R.id.lv_city, 1));
		assertEquals("[天河区, 越秀区]", pick(dialog, R.id.lv_district, 1));
		assertEquals("广东 广州 越秀区", text(contact, R.id.tv_address));
		assertFalse(dialog.isShowing());
	}

	/** The names a list shows, after tapping the one at position. */
	private static String pick(Dialog dialog, int listId, int position) {
		ListView list = (ListView) dialog.findViewById(listId);
		List<Object> names = new ArrayList<Object>();
		// Names are collected before the click so the returned list is the one the choice was made
		// from.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(list.getAdapter().getItem(i));
		}
		list.performItemClick(null, position, position);
		return names.toString();
	}

	@Test
	public void mapShowsTheSavedPosition() throws Exception {
		// The located point differs from the account's saved one; the expected 22.54 and 113.95
		// show the map centres on the saved position.
		System.setProperty("baidu.location.latitude", "30.55");
		System.setProperty("baidu.location.longitude", "114.3");
		BusinessContactInfoActivity contact = open(openEntry("13800000001"), R.id.rl_contact_information,
				BusinessContactInfoActivity.class);
		Intent centre = shadowOf(confirmMap(contact)).getResultIntent();
		assertEquals("22.54", centre.getStringExtra("latitude"));
		assertEquals("113.95", centre.getStringExtra("longitude"));
	}

	@Test
	public void withoutAPositionSavingAsksForOneAndTheLocatedCentreIsSaved() throws Exception {
		System.setProperty("baidu.location.latitude", "22.55");
		System.setProperty("baidu.location.longitude", "114.12");
		BusinessInfoActivity entry = openEntry("13800000003");
		BusinessContactInfoActivity contact = open(entry, R.id.rl_contact_information, BusinessContactInfoActivity.class);
		type(contact, R.id.et_detail_address, "人民南路1号");
		contact.findViewById(R.id.tv_save).performClick();
		// Account 13800000003 has no position, so saving with only a street address is refused
		// with this toast.
		assertEquals("请在地图上标记位置", ShadowToast.getTextOfLatestToast());

		// Handing the map's result back gives the page the located 22.55 and 114.12. The second
		// save stores these in app.businessData.company along with the address.
		returnTo(contact, confirmMap(contact));
		contact.findViewById(R.id.tv_save).performClick();
		waitUntil(contact::isFinishing);
		backToEntry(entry, contact);
		assertEquals("22.55", app.businessData.company.latitude);
		assertEquals("114.12", app.businessData.company.longitude);
		assertEquals("人民南路1号", app.businessData.company.address);
	}

	/** Opens the map from the contact page, lets the location come, and taps "确定". */
	private BusinessLocationActivity confirmMap(BusinessContactInfoActivity contact) throws Exception {
		BusinessLocationActivity map = open(contact, R.id.rl_map, BusinessLocationActivity.class);
		waitUntil(() -> true);
		assertEquals("确定", text(map, R.id.tv_save));
		map.findViewById(R.id.tv_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		return map;
	}
}
