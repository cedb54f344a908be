/*
 * Handles a tap in the city list. It stores the chosen city on the dialog, reached through the
 * province listener, and loads that city's districts at level 3. When there are districts it shows
 * and fills the district list and attaches a DistrictItemClickListener, which completes the
 * selection; otherwise it hides the district list.
 */
package com.branevel.peiniang.view.dialog;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class CityItemClickListener implements AdapterView.OnItemClickListener {
	final ProvinceItemClickListener provinceListener;

	CityItemClickListener(ProvinceItemClickListener provinceListener) {
		this.provinceListener = provinceListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The name comes from the city adapter, which ProvinceItemClickListener created before it
		// set this listener.
		this.provinceListener.dialog.selectedCity = (String) this.provinceListener.dialog.cityAdapter.getItem(position);
		List<String> districts = this.provinceListener.dialog.database.listChildNames( this.provinceListener.dialog.selectedCity, 3);
		if (districts != null && districts.size() > 0) {
			this.provinceListener.dialog.districtList.setVisibility(View.VISIBLE);
			// Created on the first pick and refilled on later ones, so the district list keeps one
			// adapter.
			if (this.provinceListener.dialog.districtAdapter == null) {
				this.provinceListener.dialog.districtAdapter =  this.provinceListener.dialog.new AddressListAdapter(districts,true);
				this.provinceListener.dialog.districtList.setAdapter(this.provinceListener.dialog.districtAdapter);
			} else {
				this.provinceListener.dialog.districtAdapter.setItems(districts);
				this.provinceListener.dialog.districtAdapter.notifyDataSetChanged();
			}

			this.provinceListener.dialog.districtList.setOnItemClickListener(new DistrictItemClickListener(this));
		} else {
			this.provinceListener.dialog.districtList.setVisibility(View.INVISIBLE);
		}
	}
}
