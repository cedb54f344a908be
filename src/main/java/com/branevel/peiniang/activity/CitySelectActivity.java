/*
 * Lets the user pick a city from a two-level list: a "常用城市" group followed by one group per
 * province, each expanding into a grid of city names. loadData shows the list cached in
 * AppGlobals.cityList when there is one and otherwise fetches it over the network, switching the
 * progress and hint layouts while it does. showCities turns the CityList bean into two parallel
 * lists, one of group titles and one of city-name lists, for ProvinceExpandableAdapter. That
 * adapter's single child per group is a grid backed by CityGridAdapter, and a tap on a grid cell
 * is handed to CityItemClickListener together with that grid's adapter.
 */
package com.branevel.peiniang.activity;

import com.branevel.peiniang.ApiUrls;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.CityList;
import com.branevel.peiniang.bean.CityList.City;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.network.ContentTask;
import com.branevel.peiniang.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 城市选择页面
 * */
public class CitySelectActivity extends BaseActivity {
	/** 返回图标 */
	private RelativeLayout backLayout;
	/** 标题 */
	private TextView titleName, titleName2;
	/** 城市列表 */
	ExpandableListView provinceList;
	/** 进度条布局 */
	LinearLayout processLayout;
	/** 无数据提示布局 */
	LinearLayout noDataLayout;
	/** 无数据提示信息 */
	TextView noDataHint;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_city_select);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleName = (TextView) findViewById(R.id.tv_title_name);
		titleName2 = (TextView) findViewById(R.id.tv_title_name2);
		provinceList = (ExpandableListView) findViewById(R.id.elv_province);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_date_hint);
		processLayout = (LinearLayout) findViewById(R.id.ll_process);
		noDataHint = (TextView) findViewById(R.id.tv_no_data_hint);
	}

	@Override
	public void loadData() {
		showTitle();
		bindClickListeners();
		// A cached list is reused without a request. If its data, map or a province list is
		// missing, showCities throws NullPointerException and the page falls back to loading as if
		// nothing were cached; fetchCityList and showNoCityList then reset the visibilities that
		// showCities may already have changed.
		if (AppGlobals.cityList == null) {
			loadCityList();
		} else {
			try {
				showCities(AppGlobals.cityList);
			} catch (NullPointerException e) {
				loadCityList();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records a "city" analytics event each time the page comes to the front.
		com.umeng.analytics.MobclickAgent.onEvent(this, "city");
	}

	private void bindClickListeners() {
		backLayout.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
	}

	/** 加载城市列表数据 */
	private void loadCityList() {
		// Without a network nothing is requested; the hint is shown instead, and because the hint
		// is clickable, tapping it runs this method again.
		if (NetworkUtils.isNetworkAvailable(this)) {
			fetchCityList();
		} else {
			showNoCityList();
		}
	}

	/** 显示无城市列表时的提示*/
	private void showNoCityList() {
		provinceList.setVisibility(View.INVISIBLE);
		processLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		noDataHint.setText("无法连接网络，点击刷新");
	}

	/** 从网络加载城市列表 */
	private void fetchCityList() {
		// Only the progress layout is visible while the request runs.
		provinceList.setVisibility(View.INVISIBLE);
		processLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		GetDataContent getDataContent = new GetDataContent();
		getDataContent.url = ApiUrls.BASE_URL + ApiUrls.CITY_LIST_PATH;
		getDataContent.result = CityList.class;
		new ContentTask(new CitySelectCallback(this)).execute(getDataContent);
	}
	
	/**
	 * 网络数据获取回来之后的处理逻辑
	 * @param cityList 封装获取到所有城市数据
	 * */
	protected void showCities(CityList cityList) {
		provinceList.setVisibility(View.VISIBLE);
		processLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		List<String> commonCitys = cityList.data.hot;
		Map<String, List<CityList.City>> citys = cityList.data.map;
		List<String> provinces = new ArrayList<String>();
		List<List<String>> cityLists = new ArrayList<List<String>>();
		// Group 0 is always the common cities, which is why expandGroup(0) below opens them;
		// provinces and cityLists stay index-aligned.
		provinces.add("常用城市");
		cityLists.add(commonCitys);
		// Each remaining group is one map key, taken in iteration order, and its child list keeps
		// only the city field of each City. For example, hot ["北京"] and the map {广东: [广州, 深圳]}
		// give the groups 常用城市 and 广东 with the children ["北京"] and ["广州", "深圳"].
		Iterator<Entry<String, List<City>>> iterator=citys.entrySet().iterator();
		String key;
		List<City> provinceCities ;
		List<String> cityNames ;
		while(iterator.hasNext()){
			Entry<String, List<City>> entry=iterator.next();
			key = entry.getKey();
			provinces.add(key);
			provinceCities = entry.getValue();
			cityNames = new ArrayList<String>();
			for (City city : provinceCities) {
				cityNames.add(city.city);
			}
			cityLists.add(cityNames);
		}
		// A new adapter is built on each call and replaces any earlier one.
		provinceList.setAdapter(new ProvinceExpandableAdapter(provinces, cityLists));
		provinceList.expandGroup(0);
	}

	/** 显示城市列表标题 */
	private void showTitle() {
		titleName2.setVisibility(View.GONE);
		titleName.setText("选择城市");
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.ll_no_date_hint:
			loadCityList();
			break;
		}
	}
	
	/** 城市选择列表适配器 */
	class ProvinceExpandableAdapter extends BaseExpandableListAdapter {
		final CitySelectActivity activity = CitySelectActivity.this;
		/** 分组的名字集合 */
		private List<String> provinces;
		/** 子元素的名字集合 */
		private List<List<String>> cityGroups;

		public ProvinceExpandableAdapter(List<String> provinces,
				List<List<String>> cityGroups) {
			this.cityGroups = cityGroups;
			this.provinces = provinces;
		}
		// 组(主项目)的个数
		@Override
		public int getGroupCount() {
			return provinces.size();
		}
		// 每个主项目下面的子项目数量，都为1，因为在地址名字的子项中添加了一个GridView
		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}
		// 每个父项目的名字
		@Override
		public Object getGroup(int groupPosition) {
			return provinces.get(groupPosition);
		}
		// 每个父项目下每个子项目的名字
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Each group reports one child, so childPosition is 0 and this returns the group's
			// first city name, not the grid.
			return cityGroups.get(groupPosition).get(childPosition);
		}
		// 组ID
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		// 每个组中的子项目ID
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		@Override
		public boolean hasStableIds() {// 当返回的id不变的时候，显示缓存
			return true;
		}
		// 此方法可以获得组信息的样式
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			CityViewHolder provinceViewHolder;
			// Group rows fill only the holder's provinceView, arrowIcon and divider, and they are
			// inflated with the application context.
			if (convertView == null) {
				provinceViewHolder = new CityViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.city_expandablelistview, null);
				provinceViewHolder.provinceView = (TextView) convertView.findViewById(R.id.tv_province);
				provinceViewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_imageview_orientation);
				provinceViewHolder.divider = convertView.findViewById(R.id.v_line);
				convertView.setTag(provinceViewHolder);
			} else {
				provinceViewHolder = (CityViewHolder) convertView.getTag();
			}
			// 箭头
			if (isExpanded) {
				provinceViewHolder.arrowIcon.setImageResource(R.drawable.title_arrow_down_normal);
				provinceViewHolder.divider.setVisibility(View.GONE);
			} else {
				provinceViewHolder.arrowIcon.setImageResource(R.drawable.arrow_right_normal);
				provinceViewHolder.divider.setVisibility(View.VISIBLE);
			}
			provinceViewHolder.provinceView.setText(provinces.get(groupPosition));

			return convertView;
		}
		// 二级项目布局的显示
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, final ViewGroup parent) {
			final CityViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new CityViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.city_expandablelistview_item, null);
				viewHolder.cityGrid = (GridView) convertView.findViewById(R.id.cgv_child);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CityViewHolder) convertView.getTag();
			}
			// A fresh grid adapter and item listener are built on every bind, so a recycled child
			// row always shows the cities of its current group.
			final CityGridAdapter cityAdapter = new CityGridAdapter(cityGroups.get(groupPosition));
			viewHolder.cityGrid.setAdapter(cityAdapter);
			viewHolder.cityGrid
					.setOnItemClickListener(new CityItemClickListener(this, cityAdapter));
			return convertView;
		}
		// 列表的子项目是否可以被选中
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	/** 城市九宫格布局的适配器 */
	class CityGridAdapter extends BaseAdapter {
		private List<String> cityNames;
		
		public CityGridAdapter(List<String> cityNames) {
			this.cityNames = cityNames;
		}
		
		@Override
		public int getCount() {
			return cityNames.size();
		}
		@Override
		public Object getItem(int position) {
			return cityNames.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView city;
			// A recycled cell is used directly as the TextView; the holder stored in its tag is
			// not read back.
			if (convertView == null) {
				CityViewHolder viewHolder = new CityViewHolder();
				city = (TextView) View.inflate(CitySelectActivity.this, R.layout.activity_city_select_item, null);
				viewHolder.nameView = city;
				city.setTag(viewHolder);
			} else {
				city = (TextView) convertView;
			}
			// The current city, matched by name against AppGlobals.currentCity, is drawn in grey
			// text on a plain white background without the selector. Every other cell gets dark
			// text and the pressable selector background. Both branches reset the colour and the
			// background because cells are recycled.
			if (AppGlobals.currentCity.equals(getItem(position))) {
				city.setTextColor(Color.parseColor("#bebebe"));
				city.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				city.setTextColor(Color.parseColor("#333333"));
				city.setBackgroundResource(R.drawable.city_select_item_selector);
			}
			city.setText(cityNames.get(position));
			return city;
		}
	}
	/** 城市Item的视图持有类 */
	class CityViewHolder {
		/**
		 * One holder type serves three kinds of view: grid cells set nameView; group rows set
		 * provinceView, arrowIcon and divider; child rows set cityGrid. The fields a view does not
		 * use stay null.
		 */
		TextView nameView;
		// 城市的父布局的标题
		TextView provinceView; 
		// 城市的父布局右侧的箭头
		ImageView arrowIcon; 
		// 父布局分隔线
		View divider; 
		// 所有城市的九宫格
		GridView cityGrid; 
	}
}
