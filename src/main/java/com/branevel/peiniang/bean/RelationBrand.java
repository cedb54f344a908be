/*
 * Holds the brands related to a user, under Data in a CopyOnWriteArrayList. The outer class and
 * RelationBrands implement Serializable.
 */
package com.branevel.peiniang.bean;

import com.branevel.peiniang.base.ApiResult;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class RelationBrand extends ApiResult implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable across builds that leave the fields
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	public Data data;
	
	public class Data {
		
		public String fileAccess;
		
		/**
		 * A CopyOnWriteArrayList copies its array on each write, so code iterating over it sees a
		 * snapshot and never gets a ConcurrentModificationException.
		 */
		public CopyOnWriteArrayList<RelationBrands> relationBrands;
		
	}
	
	/**
	 * As a non-static inner class, serializing an instance also writes the enclosing RelationBrand
	 * it references.
	 */
	public class RelationBrands implements Serializable {

		private static final long serialVersionUID = 1L;
		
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
