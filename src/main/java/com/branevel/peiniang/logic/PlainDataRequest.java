/*
 * Posts a GetDataContent's params as a form to its url and parses into its result class.
 */
package com.branevel.peiniang.logic;

import com.branevel.peiniang.base.ApiResult;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.http.HttpClient;

public class PlainDataRequest {
	
	private HttpClient client;
	
	public PlainDataRequest() {
		client = new HttpClient();
	}
	
	public <T extends ApiResult> T fetchData(final GetDataContent content) {
		// The url is used as given, with no BASE_URL prefix, so content.url must be complete; the
		// cast is unchecked, so T must match content.result.
		return (T) client.postForm(content.url, content.params, content.result);
	}
	
}
