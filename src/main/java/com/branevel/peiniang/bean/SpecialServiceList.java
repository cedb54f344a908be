/*
 * Holds special services grouped under string keys, each key mapping to a list of SpecialService
 * entries.
 */
package com.branevel.peiniang.bean;

import com.branevel.peiniang.base.ApiResult;

import java.util.List;
import java.util.Map;

public class SpecialServiceList extends ApiResult {

	public Data data;
	
	public class Data {
		
		public String fileAccess;
		
		/**
		 * An empty list under a key is distinct from a missing key.
		 */
		public Map<String, List<SpecialService>> map;
		
	}
	
	public class SpecialService {
		
		public String id;
		
		public String name;
		
		public String firstLetter;
		
		public String userId;
		
		public String logo;
		
		public String category;
		
		public String type;
		
		public String createTime;
		
		public String status;
		
	}
	
}
