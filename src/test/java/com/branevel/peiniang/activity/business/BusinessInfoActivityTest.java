/*
 * Checks that the entry's progress figures follow saved data: a second telephone saved on the
 * contact page lifts contact progress from 90% to 95%, while basic information stays at 100%.
 */
package com.branevel.peiniang.activity.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.branevel.peiniang.R;

@RunWith(RobolectricTestRunner.class)
public class BusinessInfoActivityTest extends SignedInTest {

	@Test
	public void percentagesFollowWhatWasSaved() throws Exception {
		BusinessInfoActivity entry = openEntry("13800000001");
		// Mobile phone, telephone, province and address 20 each, position 10; no second phones.
		assertEquals("90%", text(entry, R.id.tv_contact_information_progress));
		BusinessContactInfoActivity contact = open(entry, R.id.rl_contact_information, BusinessContactInfoActivity.class);
		type(contact, R.id.et_telephone2, "0755-8888002");
		contact.findViewById(R.id.tv_save).performClick();
		waitUntil(contact::isFinishing);
		backToEntry(entry, contact);
		// The entry reloads after the contact page returns, so the new figure is awaited.
		waitUntil(() -> "95%".equals(text(entry, R.id.tv_contact_information_progress)));
		assertEquals("100%", text(entry, R.id.tv_basic_information_progress));
	}
}
