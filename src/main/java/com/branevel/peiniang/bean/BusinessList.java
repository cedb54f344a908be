/*
 * Holds a brand and its shops grouped under string keys in partShopMap. Each list entry is a
 * District record with company, contact, location, brand, time and callCount fields.
 */
package com.branevel.peiniang.bean;

import com.branevel.peiniang.base.ApiResult;

import java.util.List;
import java.util.Map;

public class BusinessList extends ApiResult {

	public Data data;
	
	public class Data {
		
		public String fileAccess;
		
		public Brand brand;
		
		/**
		 * Each key maps to a list of District records, so one key can hold several shops.
		 */
		public Map<String, List<District>> partShopMap;
		
	}

	public class District {

		public String id;

		public String name;

		public String fullName;

		public String contacts;

		public int sort;

		public String mobilePhone;

		public String mobilePhone2;

		public String telephone1;

		public String telephone2;

		public String province;

		public String city;

		public String district;

		public String address;

		public String longitude;

		public String latitude;

		public String accountType;

		public String status;

		public String createTime;

		public String brandId;

		public String brandName;

		public String authentication;
		
		/**
		 * time is a long and callCount an int, the only numeric fields here besides sort.
		 */
		public long time;
		
		public int callCount;
		
	}

	public class Brand {

		public String id;

		public String name;

		public String firstLetter;

		public String userId;

		public String logo;

		public String type;

		public String createTime;

		public String status;

	}

}
