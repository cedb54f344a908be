/*
 * Shows the services available in the current city as one tab and one swipeable page per category.
 * loadData checks the network and starts a request; its SpecialServiceListener callback calls
 * bindServices, which builds the tabs, sizes the indicator line and installs a pager whose pages
 * each list one category. Four views take turns as the visible state: progress while loading,
 * table and pager on success, and a clickable no-data panel when offline, on error or on an empty
 * result. The city comes from AppGlobals and changes through the city picker or while the fragment
 * is hidden, and each change triggers a reload.
 */
package com.branevel.peiniang.fragment;

import com.branevel.peiniang.ApiUrls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.R;
import com.branevel.peiniang.activity.CitySelectActivity;
import com.branevel.peiniang.base.BaseFragment;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.bean.SpecialServiceList;
import com.branevel.peiniang.network.ContentTask;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialServiceFragment extends BaseFragment implements View.OnClickListener {
	private TextView titleView;
	private ImageView popIcon;
	private RelativeLayout locationLayout;
	private TextView locationText;
	private LinearLayout tabLayout;
	/**
	 * Holds one view per category, in the same order as the pages; buildTabs rebuilds it, and
	 * PageChangeListener and resetTabColors recolour it.
	 */
	List<TextView> tabViews;
	RelativeLayout indicatorLine;
	ViewPager contentPager;
	/**
	 * Screen width divided by the number of tabs; PageChangeListener multiplies it by the scroll
	 * position to place the indicator.
	 */
	int indicatorWidth;
	/**
	 * Index of the selected page, starting at 0; it survives reloads and bindServices restores it.
	 */
	int currentPage;
	
	/**
	 * Prefix of every logo URL, taken from the response in bindServices before any list row is
	 * drawn.
	 */
	private String imageBaseUrl;
	RelativeLayout tableLayout;
	LinearLayout noDataLayout;
	LinearLayout progressLayout;
	TextView noDataText;
	/**
	 * Last parsed response, set by SpecialServiceListener; null until the first response arrives.
	 */
	SpecialServiceList serviceList = null;
	
	protected static final String TAG = "SpecialServiceFragment";
	
	/** 请求城市选择界面 */
	public final static int REQUEST_CITY = 100;
	/** 从城市选择界面返回 */
	public final static int RESULT_CITY_SELECTED = 200;
	
	
	
	
	@Override
	public View createView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.frag_special_service, null);
		
		titleView = (TextView)view.findViewById(R.id.tv_title_name);
		popIcon = (ImageView)view.findViewById(R.id.iv_pop);
		tabLayout = (LinearLayout)view.findViewById(R.id.ll_tab);
		indicatorLine = (RelativeLayout)view.findViewById(R.id.rl_line);
		locationLayout = (RelativeLayout)view.findViewById(R.id.rl_location);
		locationText = (TextView)view.findViewById(R.id.tv_title_location);
		contentPager = (ViewPager)view.findViewById(R.id.vp_special_service_content);
		noDataLayout = (LinearLayout)view.findViewById(R.id.ll_no_date_hint);
		progressLayout = (LinearLayout)view.findViewById(R.id.ll_process);
		noDataText = (TextView)view.findViewById(R.id.tv_no_data_hint);
		tableLayout = (RelativeLayout)view.findViewById(R.id.rl_table);
		
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		initTitle();
		bindListeners();
		loadData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		HashMap<String, String> map = new HashMap<String, String>();   //键值对（这里是城市）
		map.put("城市", AppGlobals.currentCity);   //友盟统计获取城市信息
		com.umeng.analytics.MobclickAgent.onEvent(context, "service", map);
	}

	private void loadServices() {
		// Shows only the progress panel. The pager goes INVISIBLE rather than GONE so it keeps its
		// place in the layout.
		tableLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		contentPager.setVisibility(View.INVISIBLE);
		
		GetDataContent data = new GetDataContent();
		// The response is parsed into SpecialServiceList, the type that SpecialServiceListener
		// casts the result back to.
		data.url = ApiUrls.BASE_URL + ApiUrls.BUSINESS_LIST_PATH;
		data.result = SpecialServiceList.class;
		Map<String, String> params = new HashMap<String, String>();
		// The city is read at call time, so a reload after a city change requests the new city.
		params.put("city", AppGlobals.currentCity);
		params.put("type", "2");
		params.put("flag", "");
		params.put("showAll", "0");
		data.params = params;
		// ContentTask runs the request and hands the outcome to SpecialServiceListener, which
		// updates this fragment's views.
		new ContentTask(new SpecialServiceListener(this)).execute(data);
	}
	
	public void loadData() {
		// When offline, no request is made; the no-data panel shown instead is clickable, and
		// onClick calls back here to retry.
		if (NetworkUtils.isNetworkAvailable(context)) {
			loadServices();
		} else {
			tableLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			contentPager.setVisibility(View.INVISIBLE);
			noDataText.setText("无法连接网络，点击刷新");
		}
	}

	private void bindListeners() {
		// Tapping the no-data panel is the retry path for the offline, error and empty states
		// alike.
		locationLayout.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_location: // 选择城市
			Intent intent = new Intent(context, CitySelectActivity.class);
			// The picker's answer comes back through onActivityResult, which acts only on this
			// request code.
			startActivityForResult(intent, REQUEST_CITY);
			break;
			case R.id.ll_no_date_hint: // 重新加载
				loadData();
			break;
		}
	}

	private void initTitle() {
		locationText.setText(AppGlobals.currentCity);
		titleView.setText(context.getResources().getString(R.string.special_service));
		popIcon.setVisibility(View.GONE);
	}
	
	private void buildTabs(List<String> categoryNames) {
		// A fresh list and an emptied layout on each call mean a reload replaces the old tabs
		// instead of adding to them.
		tabViews = new ArrayList<TextView>();
		tabLayout.removeAllViews();
		for (String category : categoryNames) {
			TextView tv = new TextView(context);
			tv.setText(category);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px_32));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(context.getResources().getColor(R.color.special_service_item_normal));
			// Zero width with weight 1 gives every tab an equal share of the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			tabLayout.addView(tv, params);
			// Each tab finds its page by name in categoryNames, the same list that orders the
			// pager's pages.
			tv.setOnClickListener(new TabClickListener(this, categoryNames, category));
			tabViews.add(tv);
		}
		
		// The list must not be empty, because index 0 here and the division below both need at
		// least one category; bindServices ensures this by checking the map size first.
		tabViews.get(0).setTextColor(context.getResources().getColor(R.color.bottom_text_selected_color));
		
		Display display = this.getActivity().getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// For example, 1080 pixels across four categories gives 270 pixels for each tab and for
		// the indicator.
		indicatorWidth = metrics.widthPixels / categoryNames.size();
		ViewGroup.LayoutParams params = indicatorLine.getLayoutParams();
		params.width = indicatorWidth;
		indicatorLine.setLayoutParams(params);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Reloads only when the current city differs from the remembered one, then records the
			// current city so that showing the fragment again does not reload.
			if (!AppGlobals.currentCity.equals(AppGlobals.defaultCity)) {
				locationText.setText(AppGlobals.currentCity);
				loadData();
				AppGlobals.defaultCity = AppGlobals.currentCity;
			}
		}
		super.onHiddenChanged(hidden);
	}
	
	void bindServices(SpecialServiceList services) {
		// A null or empty map goes to the empty-city panel; a null data section never reaches this
		// method, because SpecialServiceListener handles it first.
		if ((services.data.map != null) && (services.data.map.size() > 0)) {
			tableLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			contentPager.setVisibility(View.VISIBLE);
			
			// Set before the adapters are built, since every row's logo URL starts with it.
			imageBaseUrl = services.data.fileAccess;
			
			List<String> categoryNames = new ArrayList<String>();
			
			// Tab and page order follow the map's iteration order. This one list then drives the
			// tabs, the pages and the tab clicks, so their indices agree.
			for (Map.Entry<String, List<SpecialServiceList.SpecialService>> e : services.data.map.entrySet()) {
				categoryNames.add(e.getKey());
			}
			
			buildTabs(categoryNames);
			
			ServicePagerAdapter adapter = new ServicePagerAdapter(services.data.map, categoryNames);
			contentPager.setAdapter(adapter);
			// The listener is attached after setAdapter, and setCurrentItem then restores the page
			// chosen before the reload.
			contentPager.setOnPageChangeListener(new PageChangeListener(this));
			contentPager.setCurrentItem(currentPage);
		} else {
			tableLayout.setVisibility(View.GONE);
			contentPager.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			noDataText.setText("当前城市专项服务列表为空，点击刷新");
		}
	}
	
	/**
	 * Sets every tab back to the normal colour; callers then highlight the tab they want.
	 */
	final void resetTabColors() {
		for (TextView textView : tabViews) {
			textView.setTextColor(context.getResources().getColor(R.color.special_service_item_normal));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match. The chosen city is read from the "city" extra, stored globally
		// and loaded at once.
		if (requestCode == REQUEST_CITY && resultCode == RESULT_CITY_SELECTED) {
			locationText.setText(data.getStringExtra("city"));
			AppGlobals.currentCity = data.getStringExtra("city");
			loadData();
			ToastUtils.show(context, "选择了-->" + data.getStringExtra("city"));
		}
	}
	
	/**
	 * Supplies one page per category. Each page is inflated anew in instantiateItem, and the
	 * inflated view itself serves as the page key: isViewFromObject compares it by identity and
	 * destroyItem removes it.
	 */
	class ServicePagerAdapter extends PagerAdapter {
		// 供列表点击监听访问所属的 Fragment
		final SpecialServiceFragment fragment = SpecialServiceFragment.this;
		private Map<String, List<SpecialServiceList.SpecialService>> servicesByCategory;
		private List<String> categoryNames;
		
		public ServicePagerAdapter(Map<String, List<SpecialServiceList.SpecialService>> map, List<String> categories) {
			servicesByCategory = map;
			categoryNames = categories;
		}

		@Override
		public int getCount() {
			return categoryNames.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page carries its own list and its own no-data hint, separate from the
			// fragment-level panel.
			View view = View.inflate(context, R.layout.frag_special_service_pager_item, null);
			ListView lv = (ListView)view.findViewById(R.id.lv_special_service_item);
			
			LinearLayout noDataLayout = (LinearLayout)view.findViewById(R.id.ll_no_date_hint);
			TextView noDataText = (TextView)view.findViewById(R.id.tv_no_data_hint);
			
			// Looks up the category's list by name. A key whose list value is null would throw here.
			if (servicesByCategory.get(categoryNames.get(position)).size() > 0) {
				lv.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				
				ServiceListAdapter serviceAdapter = new ServiceListAdapter(servicesByCategory.get(categoryNames.get(position)));
				lv.setAdapter(serviceAdapter);
				// The listener gets this adapter to reach the fragment, and the list adapter to
				// look up the tapped row.
				lv.setOnItemClickListener(new ServiceItemClickListener(this, serviceAdapter));
				
				container.addView(view);
			} else {
				// An empty category still adds its page, with a local hint, so the page count
				// always equals the tab count.
				lv.setVisibility(View.INVISIBLE);
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("暂无数据");
				container.addView(view);
			}
			
			
			return view;
		}
	}
	
	/**
	 * Lists one category's services, drawing each as a logo and a name.
	 */
	class ServiceListAdapter extends BaseAdapter {
		private List<SpecialServiceList.SpecialService> services;
		
		public ServiceListAdapter(List<SpecialServiceList.SpecialService> data) {
			this.services = data;
		}

		@Override
		public int getCount() {
			return services.size();
		}

		@Override
		public Object getItem(int position) {
			return services.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are reused: a row is inflated and its subviews cached in a ViewHolder only when
			// convertView is null; otherwise the cached holder is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.frag_car_brand_item, null);
				holder.logoView = (ImageView) convertView.findViewById(R.id.iv_car_logo);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_car_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.nameView.setText(services.get(position).name);
			// The logo URL is the base and the item's logo joined with no separator, so any slash
			// between them must come from the data.
			ImageLoader.getInstance().displayImage(imageBaseUrl + services.get(position).logo, holder.logoView);
			return convertView;
		}
	}
	
	/**
	 * Caches a row's logo and name views so that getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		ImageView logoView;
		TextView nameView;
	}
	
}
