/*
 * Checks that CompanyInfoScore's three scores follow which company fields are filled.
 */
package com.branevel.peiniang.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.branevel.peiniang.bean.BusinessInfo;

public class CompanyInfoScoreTest {

	@Test
	public void scoresFollowTheFilledFields() {
		BusinessInfo.Company company = new BusinessInfo().new Company();
		company.name = "南山奥迪配件";
		company.contacts = "张先生";
		company.mobilePhone = "13900000001";
		company.province = "广东";
		company.latitude = "22.54";
		CompanyInfoScore score = new CompanyInfoScore(company);
		// With name, contacts, phone, province and latitude filled, the basic score is 50 and the
		// contact score is 40. No account type gives 0.
		assertEquals(50, score.basicInfoScore());
		assertEquals(40, score.contactScore());
		assertEquals(0, score.accountTypeScore());

		// Scores are read from the company when asked, so these later fields change them:
		// longitude lifts contact to 50, and account type 2 gives 100.
		company.longitude = "113.95";
		company.accountType = "2";
		assertEquals(50, score.contactScore());
		assertEquals(100, score.accountTypeScore());
	}
}
