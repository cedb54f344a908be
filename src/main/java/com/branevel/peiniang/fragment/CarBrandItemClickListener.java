/*
 * Opens the business list for a tapped brand after showing a toast with its name, passing the
 * brand's id and name.
 */
package com.branevel.peiniang.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.branevel.peiniang.activity.BusinessListActivity;
import com.branevel.peiniang.bean.CarServicerInfo;
import com.branevel.peiniang.util.ToastUtils;

class CarBrandItemClickListener implements OnItemClickListener {
	
	final CarBrandFragment fragment;

	CarBrandItemClickListener(CarBrandFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Reads the row from the fragment's current adapter. Header rows are disabled in
		// CarBrandAdapter, so the position points at a brand.
		CarServicerInfo brand = (CarServicerInfo) fragment.adapter.getItem(position);
		ToastUtils.show(fragment.context, brand.name);

		Intent intent = new Intent(fragment.context, BusinessListActivity.class);
		intent.putExtra("id", brand.id);
		intent.putExtra("name", brand.name);
		fragment.startActivity(intent);
	}
}
