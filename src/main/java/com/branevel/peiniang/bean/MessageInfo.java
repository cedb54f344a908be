/*
 * Holds the response parsed by CompanySubmitRequest and UploadRequest, with a companyId and a
 * codeToken.
 */
package com.branevel.peiniang.bean;

import com.branevel.peiniang.base.ApiResult;

public class MessageInfo extends ApiResult {

	public Data data;
	
	public class Data {
		
		public String companyId;
		
		public String codeToken;
		
	}
	
}
