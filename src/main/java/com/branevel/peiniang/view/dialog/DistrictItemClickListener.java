/*
 * Final step of the address selection. It stores the tapped district and reports the province,
 * city and district to the dialog's listener, but only when that listener is set and all three
 * names are non-empty. The dialog is dismissed in every case.
 */
package com.branevel.peiniang.view.dialog;

import org.apache.commons.lang3.StringUtils;

import android.view.View;
import android.widget.AdapterView;

class DistrictItemClickListener implements AdapterView.OnItemClickListener {
	final CityItemClickListener cityListener;

	DistrictItemClickListener(CityItemClickListener cityListener) {
		this.cityListener = cityListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.cityListener.provinceListener.dialog.selectedDistrict = (String) this.cityListener.provinceListener.dialog.districtAdapter.getItem(position);
		// StringUtils.isNotEmpty is applied to each of the three selected names before reporting.
		if (this.cityListener.provinceListener.dialog.listener != null
				&& StringUtils.isNotEmpty(this.cityListener.provinceListener.dialog.selectedProvince) 
				&& StringUtils.isNotEmpty(this.cityListener.provinceListener.dialog.selectedCity)
				&& StringUtils.isNotEmpty(this.cityListener.provinceListener.dialog.selectedDistrict)) {
			// The names are joined by single spaces, e.g. province A, city B and district C give
			// "A B C".
			this.cityListener.provinceListener.dialog.listener.onAddressSelected(this.cityListener.provinceListener.dialog.selectedProvince+ " " + 
				    this.cityListener.provinceListener.dialog.selectedCity + " " +  this.cityListener.provinceListener.dialog.selectedDistrict);
		}
		// The dismissal happens whether or not an address was reported, and it closes the dialog's
		// database.
		this.cityListener.provinceListener.dialog.dismiss();
	}
}
