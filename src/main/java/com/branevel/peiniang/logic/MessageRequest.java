/*
 * Increments a stored click count for a brand through CarServiceDao.
 */
package com.branevel.peiniang.logic;

import android.content.Context;

import com.branevel.peiniang.dao.CarServiceDao;

public class MessageRequest {

	/**
	 * Builds a new DAO on each call, so each increment sets up its own DAO instance.
	 */
	public void increaseClickCount(Context context, String brandId) {
		CarServiceDao dao = new CarServiceDao(context);
		dao.increaseClickCount(brandId);
	}
	
}
