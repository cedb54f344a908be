/*
 * Holds a company's detail response: the company record, its brand, a list of business scopes and
 * a list of company images, all under Data. Company, Brand, BusinessScope and CompanyImages are
 * non-static inner classes, so each instance belongs to an enclosing BusinessDeail.
 */
package com.branevel.peiniang.bean;

import com.branevel.peiniang.base.ApiResult;

import java.util.List;

public class BusinessDeail extends ApiResult {
	
	public Data data;
	
	public class Data {
		
		public String fileAccess;
		
		public Company company;
		
		public Brand brand;
		
		public List<BusinessScope> businessScope;
		
		public List<CompanyImages> companyImages;
		
	}
	
	public class Company {
		
		public String id;
		
		public String name;
		
		public String fullName;
		
		public String contacts;
		
		/**
		 * Company.sort is an int, while BusinessScope.sort and CompanyImages.sort below are
		 * Strings, so any code comparing them must convert.
		 */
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
		
		public String logo;
		
		public String businessLicense;
		
		public String businessCard;
		
		public String authentication;
		
		public String description;
		
		public String accountType;
		
		public String status;
		
		public String createTime;
		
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
	
	public class BusinessScope {
		
		public String id;
		
		public String name;
		
		public String logo;
		
		/**
		 * Kept as a String, so ordering by this field is text order, e.g. "10" sorts before "9".
		 */
		public String sort;
		
	}
	
	public class CompanyImages {
		
		public String id;
		
		public String url;
		
		public String smallUrl;
		
		public String relationId;
		
		public String sort;
		
	}

}
