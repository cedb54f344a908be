/*
 * Holds a city response: cities grouped under string keys, plus a separate list of strings under
 * hot.
 */
package com.branevel.peiniang.bean;

import com.branevel.peiniang.base.ApiResult;

import java.util.List;
import java.util.Map;

public class CityList extends ApiResult {

	public Data data;
	
	public class Data {
		
		/**
		 * Each key maps to a list of province and city pairs.
		 */
		public Map<String, List<City>> map;
		
		public List<String> hot;
		
	}

	public class City {
		
		public String province;
		
		public String city;
		
	}
	
}
