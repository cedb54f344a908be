/*
 * Shows the shops of one brand, grouped by district into swipeable tabs. The brand id and name
 * arrive as intent extras; loadData then starts a background click counter and a local database
 * loader, and requestBusinessList asks the server for a BusinessList, which applyBusinessList
 * merges with the locally stored common shops. The merged groups and their titles sit in two
 * parallel lists that the pager adapter reads by position, and each page gets its own list adapter
 * whose rows carry call and detail listeners. The content, progress and no-data layouts are
 * switched so that one of them is visible at a time.
 */
package com.branevel.peiniang.activity;

import com.branevel.peiniang.ApiUrls;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.BusinessList;
import com.branevel.peiniang.bean.BusinessList.District;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.dao.CarServiceDao;
import com.branevel.peiniang.network.ContentTask;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/** 商家列表页面*/
public class BusinessListActivity extends BaseActivity {
	/**商家标签栏*/
	private TabPageIndicator tabIndicator;
	/**商家类别列表*/
	private ViewPager viewPager;
	private RelativeLayout backLayout;
	private TextView titleName,titleName2;
	/**从上一个页面传过来的品牌id*/
	String brandId;
	/**品牌名称*/
	String brandName;
	/**展示实际数据的父布局*/
	LinearLayout contentLayout;
	/**进度条布局*/
	LinearLayout processLayout;
	/**无数据提示布局*/
	LinearLayout noDataLayout;
	/**无数据提示信息*/
	TextView noDataHint;
	/**商家分区的集合*/
	private List<List<District>> districtGroups;
	/**分区的标签*/
	private List<String> tabTitles;
	public static final int INITIAL_INDEX = 1;
	/**从数据库中获取的常用商家列表*/
	List<District> commonDistricts;
	/**获取列表数据的服务类*/
	CarServiceDao loader;
	/**消息处理类*/
	Handler handler = new BusinessListHandler(this);
	/**重试计数*/
	int retryCount = 0;

	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_business_list);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.vp_business_list);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleName = (TextView) findViewById(R.id.tv_title_name);
		titleName2 = (TextView) findViewById(R.id.tv_title_name2);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		processLayout = (LinearLayout) findViewById(R.id.ll_process);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_date_hint);
		noDataHint = (TextView) findViewById(R.id.tv_no_data_hint);
	}

	@Override
	public void loadData() {
		// readIntentExtras must run first, because it sets the brandId that countBrandClick
		// receives on the next line.
		readIntentExtras();
		bindClickListeners();
		// The click count and the list loader run on separate threads; commonDistricts must be
		// filled before applyBusinessList runs.
		countBrandClick(brandId);// 异步记录该品牌的点击次数
		startLoader();
		
	}

	private void bindClickListeners() {
		backLayout.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		brandName = intent.getStringExtra("name");
		brandId = intent.getStringExtra("id");
		titleName.setText(brandName);
		titleName2.setText("商家列表");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a "business_list" analytics event on every resume, tagged with the brand name
		// under the key "品牌名称".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("品牌名称", brandName);
		com.umeng.analytics.MobclickAgent.onEvent(this, "business_list", params);
	}
	/**重新加载列表数据*/
	final void reloadData() {
		// With a network only the online request is repeated; the local database loader is not
		// restarted here.
		if (NetworkUtils.isNetworkAvailable(this)) {
			requestBusinessList(brandId);// 重新获取网络数据
		} else {
			// Without a network the hint layout is shown; it has a click listener, so tapping it
			// calls reloadData again.
			contentLayout.setVisibility(View.INVISIBLE);
			processLayout.setVisibility(View.INVISIBLE);
			noDataLayout.setVisibility(View.VISIBLE);
			noDataHint.setText("无法连接网络，点击刷新");
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.rl_back:
			finish();
			break;
		case R.id.ll_no_date_hint:
			reloadData();
			break;
		}
	}

	/**异步记录该品牌的一次点击*/
	private void countBrandClick(final String brandId) {
		// The count runs on its own thread, and loadData goes on to startLoader without waiting
		// for it.
		new BusinessSearchThread(this, brandId).start();
	}

	/**显示商家标签页*/
	private void showTabs() {
		// A new adapter is set on each call, so every page is rebuilt from the current
		// districtGroups and tabTitles; the indicator is bound only after the adapter is in place.
		viewPager.setAdapter(new BusinessPagerAdapter());
		tabIndicator.setVisibility(View.VISIBLE);
		tabIndicator.setViewPager(viewPager);
		
	}
	/**启动本地数据库查询数据*/
	private void startLoader() {
		// The dao is kept in a field so that onDestroy can close its databases.
		loader = new CarServiceDao(BusinessListActivity.this);
		new BusinessListLoadThread(this).start();
	}
	/**发送请求，在线获取商家列表信息*/
	private void requestBusinessList(String brandId) {
		// Only the progress layout is visible while the request runs.
		contentLayout.setVisibility(View.INVISIBLE);
		processLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		GetDataContent getDataContent = new GetDataContent();
		// The brand id goes into the path, so brand id 12 gives BASE_URL + "/i/b/d_12.htm"; the
		// current city is sent as the "city" parameter.
		getDataContent.url = ApiUrls.BASE_URL + "/i/b/d_"+brandId+".htm"; 
		getDataContent.result = BusinessList.class;
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("city", AppGlobals.currentCity);
		getDataContent.params = requestParams;
		new ContentTask(new BusinessListCallback(this)).execute(getDataContent);
	}
	

	/**将服务器获取的商家列表与本地数据库中的常用商家列表结合，形成最终的阅读视图*/
	void applyBusinessList(BusinessList businessList) {
		// Both lists are rebuilt on every call and stay index-aligned: the title at index i names
		// the group at index i, which the pager adapter relies on.
		districtGroups = new ArrayList<List<District>>();
		tabTitles = new ArrayList<String>();
		//第一步：将品牌列表中的数据封装到多个商家集合和这些集合的标签
		if(businessList!=null&&businessList.data!=null){
			Map<String, List<District>> partShopMap = businessList.data.partShopMap;
			if (partShopMap != null && partShopMap.size() > 0) {
				// The "常用" entry is put at index 0 of both lists; every other entry is appended in
				// the map's iteration order. For example, entries 东区, 常用, 西区 give the tabs 常用, 东区,
				// 西区.
				Iterator<Entry<String, List<District>>> iterator = partShopMap.entrySet().iterator();
				while(iterator.hasNext()){
					Entry<String, List<District>> entry=iterator.next();
					if("常用".equals(entry.getKey())){
						districtGroups.add(0,entry.getValue());
						tabTitles.add(0, entry.getKey());
					}else{
						districtGroups.add(entry.getValue());
						tabTitles.add(entry.getKey());
					}
				}
			} else {
				// A response with a null or empty map adds no groups and hides the tab strip.
				tabIndicator.setVisibility(View.INVISIBLE);
			}
		}
		//第二步： 将本地的常用商家信息追加到（从服务器端获取的）第一个集合中
		if(districtGroups!=null&&districtGroups.size()>0){
			// The local common shops join whichever group is first: the server's "常用" group when
			// there is one, otherwise the first district. The server's list object is changed in
			// place.
			districtGroups.get(0).addAll(commonDistricts);
			//移除第一个已经没有数据的商家分区和标签
			if(districtGroups.get(0).size()<1){
				districtGroups.remove(0);
				tabTitles.remove(0);
			}
		}
		if(districtGroups.size()>0){
			//第三步：显示合并好的数据
			contentLayout.setVisibility(View.VISIBLE);
			processLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			showTabs();
		}else{
			// When no group is left, the method runs again on the same list. retryCount is only
			// ever incremented, so this happens at most twice in the activity's life; after that
			// the tappable hint leading to reloadData is shown.
			if (retryCount < 2) {
				retryCount++;
				applyBusinessList(businessList);
			}else{
				contentLayout.setVisibility(View.INVISIBLE);
				processLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				noDataHint.setText("无法连接配娘，点击刷新");
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		// loader is created in startLoader; its databases are closed before the activity is torn
		// down, once a query of it that is running has ended.
		if(loader!=null){
			loader.closeDatabases();
		}
		super.onDestroy();
	}
	
	
	/**商家分区列表的适配器*/
	class BusinessPagerAdapter extends PagerAdapter {
    	
		/**
		 * Titles come from tabTitles and the page count from its size, while instantiateItem reads
		 * districtGroups at the same position, so the two lists must have the same length.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position);
		}

		@Override
		public int getCount() {
			return tabTitles.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the inflated page view itself, so an identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup parent, int position, Object object) {
			parent.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup parent, int position) {
			View pageView = View.inflate(BusinessListActivity.this, R.layout.business_pager_item, null);
			ListView businessListView = (ListView) pageView.findViewById(R.id.lv_business_list);
			LinearLayout noDataLayout = (LinearLayout) pageView.findViewById(R.id.ll_no_date_hint);
			TextView noDateHint = (TextView) pageView.findViewById(R.id.tv_no_data_hint);
			// An empty group, which is possible for any group after the first, shows its page's
			// own hint in place of the list.
			if(districtGroups.get(position).size()>0){
				noDataLayout.setVisibility(View.GONE);
				businessListView.setVisibility(View.VISIBLE);
			}else{
				noDataLayout.setVisibility(View.VISIBLE);
				businessListView.setVisibility(View.INVISIBLE);
				noDateHint.setText("暂无常用列表信息，拨打电话可添加至列表");
			}
			// The adapter is set even for an empty group, where it reports a count of zero.
			businessListView.setAdapter(new DistrictListAdapter(districtGroups.get(position)));
			parent.addView(pageView);
			return pageView;
		}
	}

	
	/**商家列表的适配器*/
	class DistrictListAdapter extends BaseAdapter {
		final BusinessListActivity activity = BusinessListActivity.this;
		String dialedPhone;
		private List<District> districts;
		DistrictListAdapter(List<District> districts){
			this.districts = districts;
		}
		@Override
		public int getCount() {
			return districts.size();
		}

		@Override
		public Object getItem(int position) {
			return districts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DistrictViewHolder districtViewHolder = null;
			// Rows are recycled: a row is inflated and its views are cached in a holder tag only
			// when convertView is null; otherwise the cached holder is reused.
			if (null == convertView) {
				districtViewHolder = new DistrictViewHolder();
				convertView = View.inflate(BusinessListActivity.this, R.layout.business_pager_listview_item,null);
				districtViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_business_name);
				districtViewHolder.recommendIcon = (ImageView) convertView.findViewById(R.id.iv_recommend);
				districtViewHolder.callIcon = (ImageView) convertView.findViewById(R.id.iv_call);
				districtViewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_business);
				convertView.setTag(districtViewHolder);
			} else {
				districtViewHolder = (DistrictViewHolder) convertView.getTag();
			}
			District district = districts.get(position);
			districtViewHolder.nameView.setText(district.name);
			// Icons depend on two fields. An authentication of "1" shows the call icon, and the
			// recommend icon also needs sort above zero, so authentication "1" with sort 0 shows
			// only the call icon. Both icons are set in every branch so that a recycled row never
			// keeps the previous shop's icons.
			if("1".equals(district.authentication)){
				if(district.sort>0){//推荐
					districtViewHolder.recommendIcon.setVisibility(View.VISIBLE);
				}else{
					districtViewHolder.recommendIcon.setVisibility(View.INVISIBLE);
				}
				districtViewHolder.callIcon.setVisibility(View.VISIBLE);//已认证
			}else{
				districtViewHolder.recommendIcon.setVisibility(View.INVISIBLE);//未认证
				districtViewHolder.callIcon.setVisibility(View.INVISIBLE);
			}
			// Both listeners are replaced on every bind for the same reason, so taps act on the
			// district now shown in the row.
			districtViewHolder.callIcon.setOnClickListener(new DialClickListener(this, district));
			districtViewHolder.itemLayout.setOnClickListener(
					new BusinessDetailClickListener(this, district));
			return convertView;
		}
	}
	
	/**商家列表中，每条商家信息的view持有类*/
	class DistrictViewHolder{
		TextView nameView;
		ImageView recommendIcon;
		ImageView  callIcon;
		RelativeLayout itemLayout;
	}
}
