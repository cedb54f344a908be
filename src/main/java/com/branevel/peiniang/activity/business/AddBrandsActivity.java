/*
 * Lets the user pick car brands. Brands already chosen arrive in the relationBrands intent extra,
 * and the brand list for the current city is fetched over the network. The list is shown grouped
 * under letter headers, with a side bar for jumping between letters. Each row marks whether its
 * brand id is among the chosen ones, and the save button returns relationBrands as the activity
 * result. loadData relies on the views that initViews looks up.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.ApiUrls;

import android.content.Intent;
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
import com.branevel.peiniang.bean.CarBrandList;
import com.branevel.peiniang.bean.CarServicerInfo;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.bean.RelationBrand;
import com.branevel.peiniang.network.ContentTask;
import com.branevel.peiniang.util.Logger;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.view.SideBar.SideBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddBrandsActivity extends BaseActivity {

	ListView listView;
	LinearLayout loadingLayout;
	LinearLayout emptyLayout;
	TextView emptyHint;
	private SideBar sideBar;
	private TextView sideBarDialog;
	private TextView saveButton;
	CarBrandList brandList;
	/** 已选中品牌的id */
	List<String> brandIds;
	/**
	 * Holds the brands passed in and returned on save; loadRelationBrands makes sure it is never
	 * null.
	 */
	ArrayList<RelationBrand.RelationBrands> relationBrands;

	String imageBaseUrl;

	private BrandAdapter adapter;
	private String TAG = "CarBrandFragment";
	private RelativeLayout backButton;
	private TextView titleView;

	/** 初始化组件 */
	@Override
	public void initViews() {
		setContentView(R.layout.activity_add_brands);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_process);
		sideBar = (SideBar) findViewById(R.id.sb_sidrbar);
		sideBarDialog = (TextView) findViewById(R.id.tv_side_bar_dialog);
		listView = (ListView) findViewById(R.id.lv_content);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_no_date_hint);
		emptyHint = (TextView) findViewById(R.id.tv_no_data_hint);

		backButton = (RelativeLayout) findViewById(R.id.rl_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		saveButton = (TextView) findViewById(R.id.tv_save);
	}

	/** 加载数据 */
	@Override
	public void loadData() {
		// 标题栏
		setupTitleBar();

		// 加载被选中的
		loadRelationBrands();
		// 点击事件
		bindClickListeners();
		// 加载品牌
		loadBrands();
	}

	/**
	 * Reads the chosen brands from the intent and copies their ids into brandIds, which getView
	 * checks for each row. A missing extra becomes an empty list, so neither later code nor the
	 * returned result sees null.
	 */
	private void loadRelationBrands() {
		relationBrands = (ArrayList<RelationBrand.RelationBrands>) this.getIntent().getSerializableExtra("relationBrands");
		brandIds = new ArrayList<String>();
		if (relationBrands != null) {
			for (RelationBrand.RelationBrands relationBrand : relationBrands) {
				brandIds.add(relationBrand.id);
			}
		} else {
			relationBrands = new ArrayList<RelationBrand.RelationBrands>();
		}
	}

	/** 给按钮绑定点击事件 */
	private void bindClickListeners() {
		/** 返回按钮绑定点击事件 */
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	/** 设置标题栏,设置显示信息 */
	private void setupTitleBar() {
		titleView.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		titleView.setText("选择品牌");
		saveButton.setText("确定");
	}

	/**
	 * Any click finishes the screen, but only the save button sets RESULT_OK first. Back therefore
	 * leaves the default canceled result, and the caller gets no brands.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			returnSelectedBrands();
			break;
		default:
			break;
		}
		this.finish();
	}

	private void returnSelectedBrands() {
		// The launching intent is reused as the result intent, so any extras it already carried
		// are returned too, with relationBrands overwritten.
		Intent returnIntent = getIntent();
		returnIntent.putExtra("relationBrands", relationBrands);
		setResult(RESULT_OK, returnIntent);
	}

	/** 加载品牌列表,首先检测网络,有网络则加载网络数据 */
	private void loadBrands() {
		if (NetworkUtils.isNetworkAvailable(this)) { // 有网络连接
			requestBrandList();
		} else { // 没有网络,展示提示信息
			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.INVISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
			sideBar.setVisibility(View.GONE);
			emptyHint.setText("无法连接网络，点击刷新");
		}
	}

	/**
	 * 请求网络加载品牌列表
	 */
	private void requestBrandList() {
		// Shows the spinner and hides the list and side bar while the request is in flight.
		loadingLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);
		emptyLayout.setVisibility(View.GONE);
		sideBar.setVisibility(View.INVISIBLE);
		GetDataContent gdc = new GetDataContent();
		gdc.url = ApiUrls.BASE_URL + ApiUrls.BUSINESS_LIST_PATH;
		gdc.result = CarBrandList.class;
		// 加入请求参数
		Map<String, String> map = new HashMap<String, String>();
		// The list is limited to AppGlobals.currentCity, and type and showAll are sent as the
		// fixed string "1".
		map.put("city", AppGlobals.currentCity);
		map.put("type", "1");
		map.put("showAll", "1");
		gdc.params = map;
		// The request runs asynchronously through ContentTask, and its result goes to a
		// BrandListCallback bound to this activity.
		new ContentTask(new BrandListCallback(this)).execute(gdc);
	}

	/**
	 * Builds one flat list that mixes letter-header strings with CarServicerInfo rows, plus the
	 * positions of the headers, and gives both to the adapter and the side bar. The input must
	 * already be grouped by first letter. A letter seen earlier gets no second header, so its
	 * later brands fall under whatever header comes before them.
	 */
	final void showBrandList(List<CarServicerInfo> carServicers) {
		if (carServicers.size() > 0) {
			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) listView
					.getLayoutParams();
			// Leaves room on the right for the side bar, which is made visible just below.
			layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.px_30);
			listView.setLayoutParams(layoutParams);
			sideBar.setVisibility(View.VISIBLE);
			// 将品牌展示到ListView
			/** 将带有字母头的集合 */
			List<Object> AtoZBrandList = new ArrayList<Object>();
			sideBar.setTextView(sideBarDialog); // 侧边栏设置
			// 设置侧边栏
			List<String> iniBarLetter = new ArrayList<String>();
			List<Integer> sortPositionList = new ArrayList<Integer>();
			// For example, Audi(A), Acura(A), BMW(B) gives ["A", Audi, Acura, "B", BMW], header
			// positions [0, 3] and bar letters [A, B], to which # is then appended.
			for (CarServicerInfo carServicer : carServicers) {
				if (!iniBarLetter.contains(carServicer.firstLetter)) {
					iniBarLetter.add(carServicer.firstLetter);
					AtoZBrandList.add(carServicer.firstLetter);
					sortPositionList.add(AtoZBrandList.indexOf(carServicer.firstLetter));
				}
				AtoZBrandList.add(carServicer);
			}
			iniBarLetter.add("#");
			sideBar.setBarLetter(iniBarLetter);
			Logger.debug(TAG, "initial--> " + iniBarLetter.toString());
			Logger.debug(TAG, "firstPos-->" + sortPositionList.toString());

			adapter = new BrandAdapter(AtoZBrandList, sortPositionList);
			listView.setAdapter(adapter);

			// The side bar listener receives the same flat list that the adapter shows.
			sideBar.setOnTouchingLetterChangedListener(new SideBarListener(this, AtoZBrandList));

			// 设置开始焦点
			listView.setSelection(0);

		} else {
			// An empty result shows the empty hint in place of the list.
			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.INVISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyHint.setText("当前城市品牌列表为空，点击刷新");
		}
	}

	/**
	 * Shows two kinds of row from one list. Positions in firstPositions are letter headers (plain
	 * TextViews); all other positions are brand rows with a logo, a name and an add/remove icon.
	 */
	class BrandAdapter extends BaseAdapter {
		final AddBrandsActivity activity = AddBrandsActivity.this;

		private List<Object> brands;
		private List<Integer> firstPositions;

		public BrandAdapter(List<Object> brands, List<Integer> firstPositions) {
			this.brands = brands;
			this.firstPositions = firstPositions;
		}

		/**
		 * Replaces only the rows and keeps firstPositions, so a new list must have its headers at
		 * the same positions.
		 */
		public void setBrands(List<Object> brands) {
			this.brands = brands;
		}

		@Override
		public int getCount() {
			return brands.size();
		}

		@Override
		public Object getItem(int position) {
			return brands.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows cannot be clicked or selected.
			return !firstPositions.contains(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			View view = null;
			BrandViewHolder holder;
			if (firstPositions.contains(position)) {
				// The two row kinds are told apart by view class. A recycled TextView is reused
				// for a header and any other recycled view for a brand row; otherwise a fresh
				// layout is inflated.
				if (convertView != null && convertView instanceof TextView) {
					textView = (TextView) convertView;
				} else {
					textView = (TextView) View.inflate(AddBrandsActivity.this, R.layout.sort_item, null);
				}
				textView.setText((String) brands.get(position));
				view = textView;
			} else {
				if (convertView != null && !(convertView instanceof TextView)) {
					// The holder stored with setTag at inflation saves repeating the findViewById
					// lookups.
					holder = (BrandViewHolder) convertView.getTag();
					view = convertView;
				} else {
					holder = new BrandViewHolder();
					View newView = View.inflate(AddBrandsActivity.this, R.layout.frag_car_brand_item, null);
					holder.logoView = (ImageView) newView.findViewById(R.id.iv_car_logo);
					holder.addView = (ImageView) newView.findViewById(R.id.iv_add_brand);
					holder.nameView = (TextView) newView.findViewById(R.id.tv_car_name);
					holder.divider = (View) newView.findViewById(R.id.v_line);
					newView.setTag(holder);
					view = newView;
				}

				final CarServicerInfo brand = (CarServicerInfo) this.brands.get(position);
				String carName = brand.name;

				// 更新界面

				holder.nameView.setText(carName);

				holder.addView.setVisibility(View.VISIBLE);

				final ImageView showState = holder.addView;
				// The icon and its listener are reset on every bind, because a recycled row still
				// carries the state of the brand it showed before.
				if (AddBrandsActivity.this.brandIds.contains(brand.id)) {
					// 已经添加过，是可以删除的
					showState.setImageResource(R.drawable.fitting_icon_delete);
				} else {
					// 没有添加过，是可以添加的
					showState.setImageResource(R.drawable.icon_add_to_normal);
				}
				showState.setOnClickListener(new BrandClickListener(this, brand, showState));
				// 装配车辆logo
				String brandUrl = imageBaseUrl + brand.logo;
				ImageLoader.getInstance().displayImage(brandUrl, holder.logoView);
			}
			return view;
		}
	}

	/**
	 * Caches the child views of one brand row and is attached to the row with setTag.
	 */
	static class BrandViewHolder {
		ImageView logoView;
		TextView nameView;
		ImageView addView;
		View divider;
	}

}
