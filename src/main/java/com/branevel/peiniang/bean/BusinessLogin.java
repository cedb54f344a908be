/*
 * Holds a login response: the user record and an access token. LoginRequest copies accessToken
 * into AppGlobals.userToken after a successful login.
 */
package com.branevel.peiniang.bean;

import com.branevel.peiniang.base.ApiResult;

public class BusinessLogin extends ApiResult {
	
	public Data data;
	
	public class Data {
		
		public User user;
		
		/**
		 * Later requests read this through AppGlobals.userToken, for example CompanySubmitRequest.
		 */
		public String accessToken;
		
	}
	
	public class User {
		
		public String id;
		
		public String nickName;

		public String mobilePhone;
		
		public String type;
		
		public String status;
		
		public String createTime;
		
		public String lastLoginTime;
		
	}

}
