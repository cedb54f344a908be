/*
 * Handles a tap in the province list. It hides the district list, stores the province on the
 * dialog and loads its cities at level 2. When there are cities it shows and fills the city list
 * and attaches a CityItemClickListener; otherwise it hides the city list.
 */
package com.branevel.peiniang.view.dialog;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
	final AddressSelectDialog dialog;

	ProvinceItemClickListener(AddressSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The districts shown belong to the previous city, so the list stays hidden until a city
		// is picked again.
		this.dialog.districtList.setVisibility(View.INVISIBLE);
		this.dialog.selectedProvince = (String) this.dialog.provinceAdapter.getItem(position);
		List<String> cities = this.dialog.database.listChildNames( this.dialog.selectedProvince, 2);
		if (cities != null && cities.size() > 0) {
			this.dialog.cityList.setVisibility(View.VISIBLE);
			if (this.dialog.cityAdapter == null) {
				this.dialog.cityAdapter = this.dialog.new AddressListAdapter(cities,false);
				this.dialog.cityList.setAdapter(this.dialog.cityAdapter);
			} else {
				this.dialog.cityAdapter.setItems(cities);
				this.dialog.cityAdapter.notifyDataSetChanged();
			}

			this.dialog.cityList.setOnItemClickListener(new CityItemClickListener(this));
		} else {
			this.dialog.cityList.setVisibility(View.INVISIBLE);
		}
	}
}
