/*
 * Computes profile completeness percentages from a BusinessInfo.Company. Each score adds fixed
 * weights for fields that StringUtils.isNotEmpty treats as filled, so null and "" both count as
 * missing.
 */
package com.branevel.peiniang.logic;

import org.apache.commons.lang3.StringUtils;

import com.branevel.peiniang.bean.BusinessInfo;

public class CompanyInfoScore {
	
	private BusinessInfo.Company company;

	/**
	 * The company must be non-null, since every score dereferences it.
	 */
	public CompanyInfoScore(BusinessInfo.Company company) {
		this.company = company;
	}
	
	// Percentage of filled-in basic fields
	public int basicInfoScore() {
		// Four fields at 25 each give scores from 0 to 100 in steps of 25, so logo and name alone
		// give 50.
		int score = 0;
		if (StringUtils.isNotEmpty(company.logo)) {
			score += 25;
		}
		if (StringUtils.isNotEmpty(company.name)) {
			score += 25;
		}
		if (StringUtils.isNotEmpty(company.fullName)) {
			score += 25;
		}
		if (StringUtils.isNotEmpty(company.contacts)) {
			score += 25;
		}
		return score;
	}
	
	// Weighted percentage of filled-in contact and location fields
	public int contactScore() {
		// The weights total 100, and city and district are not counted, so a company with only
		// mobilePhone, province and address scores 20 + 20 + 20 = 60.
		int score = 0;
		if (StringUtils.isNotEmpty(company.mobilePhone)) {
			score += 20;
		}
		if (StringUtils.isNotEmpty(company.mobilePhone2)) {
			score += 5;
		}
		if (StringUtils.isNotEmpty(company.telephone1)) {
			score += 20;
		}
		if (StringUtils.isNotEmpty(company.telephone2)) {
			score += 5;
		}
		if (StringUtils.isNotEmpty(company.province)) {
			score += 20;
		}
		if (StringUtils.isNotEmpty(company.address)) {
			score += 20;
		}
		// Scores only when both coordinates are present, so a latitude alone adds nothing.
		if (StringUtils.isNotEmpty(company.latitude) && StringUtils.isNotEmpty(company.longitude)) {
			score += 10;
		}
		return score;
	}
	
	/**
	 * All or nothing: 100 when accountType is set, otherwise 0.
	 */
	public int accountTypeScore() {
		return StringUtils.isNotEmpty(company.accountType) ? 100 : 0;
	}
	
}
