/*
 * Holds a list of CarServicerInfo entries together with fileAccess.
 */
package com.branevel.peiniang.bean;

import com.branevel.peiniang.base.ApiResult;

import java.util.List;

public class CarBrandList extends ApiResult {

	public Data data;
	
	public class Data {
		
		public String fileAccess;
		
		public List<CarServicerInfo> list;
		
	}
	
}
