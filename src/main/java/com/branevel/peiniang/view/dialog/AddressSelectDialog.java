/*
 * Lets the user pick a province, then a city, then a district from a local city database shown in
 * three ListViews. onCreate binds the lists and fills the province list from LocationDao.
 * ProvinceItemClickListener, CityItemClickListener and DistrictItemClickListener then read and
 * write this dialog's package-private fields (database, adapters, lists and selected names) to
 * fill each next level. The district click builds the address string for OnAddressSelectedListener
 * and dismisses the dialog, which closes the database.
 */
package com.branevel.peiniang.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseListAdapter;
import com.branevel.peiniang.dao.LocationDao;
import com.branevel.peiniang.util.FileUtils;
import com.branevel.peiniang.util.ToastUtils;

import java.io.File;
import java.util.List;

public class AddressSelectDialog extends AlertDialog {
	private ListView provinceList;
	ListView cityList;
	ListView districtList;
	
	AddressListAdapter provinceAdapter;
	AddressListAdapter cityAdapter;
	AddressListAdapter districtAdapter;
	
	LocationDao database;
	
	/**
	 * Set by the item click listeners as each level is picked; choosing a new province does not
	 * clear the city or district held here.
	 */
	String selectedProvince;
	String selectedCity;
	String selectedDistrict;
	
	/**
	 * May stay null; the district click reports an address only when it is set.
	 */
	OnAddressSelectedListener listener;
	
	public void setOnAddressSelectedListener(OnAddressSelectedListener selectedListener) {
	     this.listener = selectedListener;
    }
	public AddressSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	public AddressSelectDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public AddressSelectDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bindViews must run before initProvinces, which sets the adapter on provinceList.
		setContentView(R.layout.dialog_address_select);
		bindViews();
		
		initProvinces();
	}
	private void initProvinces() {
		// The database is copied from assets on first use; a failed copy is told and leaves the
		// lists empty.
		File rootDir = new File(Environment.getExternalStorageDirectory()+"/peiniang/db/");
		File file = new File(rootDir,"citys.db");
		// Only existence is checked; a file that is already present is used as it is.
		if (!FileUtils.fileExists(file)) {
			try {
				FileUtils.copyAssetToFile(getContext(), rootDir, "citys.db");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(getContext(), "地址数据读取失败");
				return;
			}
		}
		
		database = new LocationDao(rootDir, "citys.db");
		// Called with "0" and level 1 here; the click listeners call it with the selected province
		// and 2, then the selected city and 3.
		List<String> provinces = database.listChildNames("0",1);
		// A null or empty result leaves the province list with no adapter and no click listener.
		if (provinces!=null && provinces.size()>0) {
			// The adapter is created on the first fill and refilled on later calls.
			if (provinceAdapter==null) {
				provinceAdapter = new AddressListAdapter(provinces,false);
				provinceList.setAdapter(provinceAdapter);
			}else {
				provinceAdapter.setItems(provinces);
				provinceAdapter.notifyDataSetChanged();
			}
			provinceList.setOnItemClickListener(new ProvinceItemClickListener(this));
		}
	}
	private void bindViews() {
		provinceList = (ListView) findViewById(R.id.lv_province);
		cityList = (ListView) findViewById(R.id.lv_city);
		districtList = (ListView) findViewById(R.id.lv_district);
	}
	@Override
	public void dismiss() {
		// database is set only in onCreate, and not when its copy failed.
		if (database != null) {
			database.close();
		}
		super.dismiss();
	}
	/**
	 * Serves all three levels; hideArrow is false for provinces and cities and true for districts,
	 * the last level.
	 */
	class AddressListAdapter extends BaseListAdapter<String> {
		private boolean hideArrow = false;
		public AddressListAdapter(List<String> names,boolean hideArrow) {
			super(names);
			this.hideArrow = hideArrow;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AddressViewHolder holder;
			// A recycled row brings its holder in the tag, which avoids inflating and looking up
			// views again. The arrow is set both ways below because a recycled row keeps its old
			// visibility.
			if (convertView==null) {
				convertView = View.inflate(AddressSelectDialog.this.getContext(), R.layout.dialo_address_select_item, null);
				holder = new AddressViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_city_name);
				holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_icon_arrow_right);
				convertView.setTag(holder);
			}else {
				holder = (AddressViewHolder) convertView.getTag();
			}
			holder.nameView.setText(items.get(position));
			if (hideArrow ) {
				holder.arrowView.setVisibility(View.GONE);
			}else {
				holder.arrowView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	class AddressViewHolder {
		TextView nameView;
		ImageView arrowView;
	}
	public interface OnAddressSelectedListener {
		public void onAddressSelected(String address);
	}
}
