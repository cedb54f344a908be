/*
 * Holds the signed-in business's profile response: the company record, two image counts, a
 * third-party binding flag and an Auth record. CompanyInfoScore reads the Company class defined
 * here to compute completeness percentages.
 */
package com.branevel.peiniang.bean;

import com.branevel.peiniang.base.ApiResult;

public class BusinessInfo extends ApiResult {

	public Data data;

	public class Data {

		public String fileAccess;

		public Company company;

		public int companyImageCount;

		public int authenticationImageCount;

		/**
		 * A plain boolean, so it reads as false whenever the response leaves it out.
		 */
		public boolean isNeedBindThirdParty;

		public Auth auth;

	}

	public class Company {

		public String id;

		public String name;

		public String fullName;

		public String contacts;

		public int sort;

		public String logo;

		public String mobilePhone;

		public String mobilePhone2;

		public String telephone1;

		public String telephone2;

		public String description;

		public String province;

		public String city;

		public String district;

		public String address;

		public String longitude;

		public String latitude;

		public String authentication;

		public String accountType;

		public String status;

		public String createTime;

	}

	/**
	 * Unlike the other records, its fields use snake_case names such as user_id and company_id.
	 */
	public class Auth {

		public String id;

		public String user_id;

		public String company_id;

		public String step;

		public String description;

	}

}
