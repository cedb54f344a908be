/*
 * Holds the authentication images returned by the API: a business licence, a shop image and a list
 * of business cards, each carried as an Image record.
 */
package com.branevel.peiniang.bean;

import com.branevel.peiniang.base.ApiResult;

import java.util.List;

public class AuthenticationImage extends ApiResult {

	public Data data;
	
	public class Data {

		public String fileAccess;
		
		public Image businessLicense;
		
		public Image shopImage;
		
		public List<Image> businessCard;
		
	}
	
	/**
	 * Image records carry an int sort, unlike some other beans here where sort is a String.
	 */
	public class Image {
		
		public String id;
		
		public String url;
		
		public String smallUrl;
		
		public String relationId;
		
		public String description;
		
		public int sort;
		
	}
	
}
