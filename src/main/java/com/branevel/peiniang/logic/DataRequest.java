/*
 * Runs a GET described by a GetDataContent, encoding its params through ParamUtil and parsing the
 * response into its result class.
 */
package com.branevel.peiniang.logic;

import com.branevel.peiniang.base.ApiResult;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.http.HttpClient;
import com.branevel.peiniang.util.ParamUtil;

public class DataRequest {

	private HttpClient client;
	
	public DataRequest() {
		client = new HttpClient();
	}
	
	/**
	 * The cast is unchecked, so T must match content.result, or the caller fails with a
	 * ClassCastException where it uses the value.
	 */
	public <T extends ApiResult> T getData(GetDataContent content) {
		String url = content.url;
		// The query string is joined to the url with no separator added here.
		String params = ParamUtil.toQueryString(content.params);
		return (T) client.get(url + params, content.result);
	}
	
}
