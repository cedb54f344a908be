/*
 * Holds one brand entry from CarBrandList, including an int clickCount that reads 0 when it is
 * absent.
 */
package com.branevel.peiniang.bean;

public class CarServicerInfo {

	public String id;
	
	public String name;
	
	public String firstLetter;
	
	public String userId;
	
	public String logo;
	
	public String category;
	
	public String type;
	
	public String createTime;
	
	public String status;
	
	public int clickCount;
	
}
