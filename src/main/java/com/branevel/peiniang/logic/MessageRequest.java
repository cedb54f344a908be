package com.branevel.peiniang.logic;

import android.content.Context;

import com.branevel.peiniang.dao.CarServiceDao;

public class MessageRequest {

	public void showMessage(Context context, String city) {
		CarServiceDao dao = new CarServiceDao(context);
		dao.increaseClickCount(city);
	}
	
}
