/*
 * Carries the editable company fields that CompanySubmitRequest.submitCompany sends one by one as
 * form parameters, each under a key that matches its field name.
 */
package com.branevel.peiniang.bean;

public class CompanyInfo {

	public String id;

	public String name;

	public String fullName;

	public String contacts;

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

	public String accountType;

}
