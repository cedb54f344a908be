/*
 * Describes a single request: the target url, its parameters and the result class to parse into.
 */
package com.branevel.peiniang.bean;

import java.util.Map;

public class GetDataContent {

	public String url;
	
	public Map<String, String> params;
	
	/**
	 * DataRequest and PlainDataRequest pass this raw Class to HttpClient, and then cast the parsed
	 * object to the caller's type.
	 */
	public Class result;
	
}
