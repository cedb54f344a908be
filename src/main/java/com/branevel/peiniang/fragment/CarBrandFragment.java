/*
 * Shows the brands for the current city and lets the user change the city or the sort mode. A load
 * checks the network and requests the brand list with ContentTask. CarBrandLoadCallback then
 * fetches preferred ids with StringListTask, and CarBrandDataCallback calls showServicers with
 * both. showServicers builds either a letter-grouped list with header rows and a sidebar, or a
 * list with preferred brands first, depending on the static sortMode. Helper classes in this
 * package read and write this fragment's package-private views and fields.
 */
package com.branevel.peiniang.fragment;

import com.branevel.peiniang.ApiUrls;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.branevel.peiniang.bean.CarBrandList;
import com.branevel.peiniang.bean.CarServicerInfo;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.network.ContentTask;
import com.branevel.peiniang.util.Logger;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.PrefsUtils;
import com.branevel.peiniang.util.ToastUtils;
import com.branevel.peiniang.view.SideBar.SideBar;
import com.branevel.peiniang.view.dialog.SortDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarBrandFragment extends BaseFragment implements OnClickListener {
	
	/**
	 * Request code for CitySelectActivity; onActivityResult acts only when it returns with
	 * RESULT_CITY_OK.
	 */
	public final static int REQUEST_CITY = 100;

	public final static int RESULT_CITY_OK = 200;

	private TextView titleText;
	private ImageView popButton;
	
	/**
	 * Package-private views (also listView, noDataLayout and noDataHint) are switched directly by
	 * the load callbacks in this package.
	 */
	LinearLayout loadingLayout;
	
	ListView listView;
	
	private RelativeLayout titleLayout;

	private RelativeLayout locationLayout;
	private TextView locationText;
	
	LinearLayout noDataLayout;
	TextView noDataHint;

	CarBrandAdapter adapter;

	public static final int SORT_MODE_LETTER = 1;
	public static final int SORT_MODE_CLICK = 2;

	/**
	 * Static, so it is shared by every instance. initData loads it from the SortMode preference,
	 * and both showServicers and CarBrandAdapter read it when laying out rows.
	 */
	public static int sortMode = SORT_MODE_LETTER;

	private SideBar sideBar;
	private TextView sideBarDialog;
	
	private String logTag = "CarBrandFragment";
	
	/**
	 * Prefix joined with each brand's logo path to build the image URL; it is set from the brand
	 * response before showServicers runs.
	 */
	String imageBaseUrl;
	
	/**
	 * Held between the two requests: CarBrandLoadCallback stores it, and CarBrandDataCallback
	 * reads it when the preferred ids arrive or fail.
	 */
	CarBrandList brandList;
	List<String> preferredIds;

	@Override
	public View createView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.frag_car_brand, null);
		titleText = (TextView) view.findViewById(R.id.tv_title_name);
		popButton = (ImageView) view.findViewById(R.id.iv_pop);
		loadingLayout = (LinearLayout) view.findViewById(R.id.ll_process);
		sideBar = (SideBar) view.findViewById(R.id.sb_sidrbar);
		sideBarDialog = (TextView) view.findViewById(R.id.tv_side_bar_dialog);
		listView = (ListView) view.findViewById(R.id.lv_content);
		titleLayout = (RelativeLayout) view.findViewById(R.id.main_title);
		locationLayout = (RelativeLayout) view.findViewById(R.id.rl_location);
		locationText = (TextView) view.findViewById(R.id.tv_title_location);
		noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_date_hint);
		noDataHint = (TextView) view.findViewById(R.id.tv_no_data_hint);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the location area opens city selection, the pop icon opens the sort options, and
		// tapping the empty or error hint retries the load.
		case R.id.rl_location:
			Intent intent = new Intent(context, CitySelectActivity.class);
			startActivityForResult(intent, REQUEST_CITY);
			break;
		case R.id.iv_pop:
			showSortPopup();
			break;
		case R.id.ll_no_date_hint:
			checkNetworkAndLoad();
			break;
		}
	}

	/**
	 * Kept as a field so CarBrandDismissListener can dismiss it.
	 */
	SortDialog popupDailog;

	private void showSortPopup() {
		int[] location = new int[2];
		titleLayout.getLocationInWindow(location);
		// measure(0, 0) measures with unspecified bounds to get the title bar's height. The dialog
		// is anchored top-right and pushed down by that height so it sits just below the bar,
		// px_20 in from the right edge.
		titleLayout.measure(0, 0);
		int height = titleLayout.getMeasuredHeight();
		popupDailog = new SortDialog(context, R.style.loading_dialog);
		Window dialogWindow = popupDailog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		lp.y = height;
		lp.x = (int) getResources().getDimension(R.dimen.px_20);
		// alpha 0.8 makes the pop-up partly see-through, and dimAmount 0.3 with FLAG_DIM_BEHIND
		// lightly darkens the screen behind it.
		lp.alpha = 0.8f;
		lp.dimAmount = 0.3f;
		dialogWindow.setAttributes(lp);
		dialogWindow.addFlags(LayoutParams.FLAG_DIM_BEHIND);
		popupDailog.show();

		popupDailog.setOnSortChangedListener(new CarBrandDismissListener(this));
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// sortMode is read before the first load so the result is laid out in the stored mode.
		sortMode = PrefsUtils.getInt(context, "SortMode", SORT_MODE_LETTER);
		showGuideIfFirst();
		initTitle();
		bindListeners();
		checkNetworkAndLoad();
	}

	private void showGuideIfFirst() {
		// The preference defaults to true, so the guide appears until GuideDismissListener writes
		// false.
		boolean isFirstCome = PrefsUtils.getBoolean(context, "isFirstCome", true);
		if (isFirstCome) {
			showSortGuide();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Map<String, String> map = new HashMap<String, String>();
		// The current city is attached to the analytics event on every resume.
		map.put("城市", AppGlobals.currentCity);

		MobclickAgent.onEvent(context, "car_brand", map);
	}

	private void showSortGuide() {
		View guideView = View.inflate(context, R.layout.sort_guide, null);
		Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		dialog.setContentView(guideView);
		Button doneBtn = (Button) guideView.findViewById(R.id.bt_iknow);
		doneBtn.setOnClickListener(new GuideDismissListener(this, dialog));
		// The back key is swallowed by GuideKeyListener; the button closes the guide and clears
		// the first-run flag.
		dialog.setOnKeyListener(new GuideKeyListener(this));
		dialog.show();
	}

	private void bindListeners() {
		popButton.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		// The hint layout is clickable, so a tap on the error or empty message retries through
		// onClick.
		noDataLayout.setOnClickListener(this);
	}

	private void initTitle() {
		locationText.setText(AppGlobals.currentCity);
		titleText.setText(context.getResources().getString(R.string.car_brand));
	}

	public void checkNetworkAndLoad() {
		// Without a connection no request is made; the hint says so, and tapping it calls this
		// method again.
		boolean isAvailable = NetworkUtils.isNetworkAvailable(context);
		if (isAvailable) {
			loadBrandList();
		} else {
			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.INVISIBLE);
			noDataLayout.setVisibility(View.VISIBLE);
			sideBar.setVisibility(View.GONE);
			noDataHint.setText("无法连接网络，点击刷新");
		}
	}

	public void loadBrandList() {
		// INVISIBLE keeps the list's layout space while loading, whereas the hint is GONE.
		loadingLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);
		noDataLayout.setVisibility(View.GONE);
		sideBar.setVisibility(View.INVISIBLE);

		GetDataContent carBrandContent = new GetDataContent();
		// The response is parsed into CarBrandList. The city comes from AppGlobals.currentCity as
		// it is when the request is built.
		carBrandContent.url = ApiUrls.BASE_URL + ApiUrls.BUSINESS_LIST_PATH;
		carBrandContent.result = CarBrandList.class;

		Map<String, String> params = new HashMap<String, String>();
		params.put("city", AppGlobals.currentCity);
		params.put("type", "1");
		params.put("showAll", "0");

		carBrandContent.params = params;
		
		// Results flow through CarBrandLoadCallback, then a StringListTask, then
		// CarBrandDataCallback, which finally calls showServicers.
		ContentTask contentTask = new ContentTask(new CarBrandLoadCallback(this));
		contentTask.execute(carBrandContent);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads only when the city has changed since it was last synced here. With defaultCity X
		// and currentCity Y, the list reloads and defaultCity becomes Y, so showing the fragment
		// again with the same city does not reload.
		if (!hidden && !AppGlobals.currentCity.equals(AppGlobals.defaultCity)) {
			locationText.setText(AppGlobals.currentCity);
			checkNetworkAndLoad();
			AppGlobals.defaultCity = AppGlobals.currentCity;
		}
		super.onHiddenChanged(hidden);
	}

	final void showServicers(List<CarServicerInfo> brands, List<String> ids) {
		// An empty brand list shows the empty hint instead; sideBar keeps the visibility
		// loadBrandList gave it.
		if (brands.size() > 0) {
			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);

			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) listView.getLayoutParams();
			if (sortMode == SORT_MODE_LETTER) {
				// In letter mode the list gets a px_30 right margin to leave room for the sidebar.
				params.rightMargin = (int) context.getResources().getDimension(R.dimen.px_30);
				listView.setLayoutParams(params);
				sideBar.setVisibility(View.VISIBLE);

				// 字母标题与品牌放在同一列表中，firstLetterPos 记录各标题的位置
				List<Object> tempList = new ArrayList<Object>();
				sideBar.setTextView(sideBarDialog);
				List<String> initialLetters = new ArrayList<String>();
				List<Integer> firstLetterPos = new ArrayList<Integer>();
				// Brands must arrive grouped by firstLetter, because a header is inserted only
				// before the first brand with each new letter. Brands A1, A2 and B1 give tempList
				// [A, A1, A2, B, B1], firstLetterPos [0, 3] and sidebar letters [A, B, #].
				for (CarServicerInfo brand : brands) {
					if (!initialLetters.contains(brand.firstLetter)) {
						initialLetters.add(brand.firstLetter);

						tempList.add(brand.firstLetter);
						firstLetterPos.add(tempList.indexOf(brand.firstLetter));
					}
					tempList.add(brand);
				}
				// The # entry has no header in tempList, so touching it on the sidebar finds no
				// index and does not scroll.
				initialLetters.add("#");
				sideBar.setBarLetter(initialLetters);

				Logger.logInfo(logTag, "initial--> " + initialLetters.toString());
				Logger.logInfo(logTag, "firstPos-->" + firstLetterPos.toString());

				adapter = new CarBrandAdapter(tempList, firstLetterPos);
				listView.setAdapter(adapter);

				// The listener searches the same tempList the adapter shows, so a letter maps
				// straight to its header row.
				sideBar.setOnTouchingLetterChangedListener(new SideBarListener(this, tempList));
			} else {
				params.rightMargin = 0;
				listView.setLayoutParams(params);
				sideBar.setVisibility(View.GONE);

				List<Object> tempList = new ArrayList<Object>();

				// 将 ids 中的品牌按 ids 顺序移到列表前面
				List<CarServicerInfo> perferredBrands = new ArrayList<CarServicerInfo>();
				// If ids is null or empty, the server order is kept. Brands [a, b, c] with ids [c,
				// a] become [c, a, b]. This reorders the list passed in, which is brandList's own
				// list, and an id listed twice puts its brand in twice.
				if (ids != null && ids.size() > 0) {
					for (int i = 0; i < ids.size(); i++) {
						for (CarServicerInfo brand : brands) {
							if (ids.get(i).equals(brand.id)) {
								perferredBrands.add(brand);
							}
						}
					}
					brands.removeAll(perferredBrands);
					brands.addAll(0, perferredBrands);
				}

				tempList.addAll(brands);
				adapter = new CarBrandAdapter(tempList, null);
				listView.setAdapter(adapter);
			}
			// 选中第一项
			listView.setSelection(0);

			// The click listener is set on every successful load and reads rows from the adapter
			// field.
			listView.setOnItemClickListener(new CarBrandItemClickListener(this));

		} else {
			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.INVISIBLE);
			noDataLayout.setVisibility(View.VISIBLE);
			noDataHint.setText("当前城市品牌列表为空，点击刷新");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_CITY && resultCode == RESULT_CITY_OK) {
			// The chosen city becomes the shared current city, and the list is reloaded for it.
			locationText.setText(intent.getStringExtra("city"));
			AppGlobals.currentCity = intent.getStringExtra("city");
			checkNetworkAndLoad();
			ToastUtils.show(context, "选择了-->" + intent.getStringExtra("city"));
		}
	}

	/**
	 * Cached views of a brand row, stored as that row's tag.
	 */
	class CarBrandViewHolder {
		ImageView logoView;
		TextView nameView;
		View lineView;
	}

	/**
	 * Each row is either a header String or a CarServicerInfo. firstPositions lists the header
	 * indexes in letter mode and is null in the other mode, where the sortMode check before it
	 * keeps it from being read.
	 */
	class CarBrandAdapter extends BaseAdapter {

		private List<Object> items;
		private List<Integer> firstPositions;

		public CarBrandAdapter(List<Object> items, List<Integer> firstPositions) {
			this.items = items;
			this.firstPositions = firstPositions;
		}

		public void setItems(List<Object> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows are disabled so they cannot be clicked, which keeps
			// CarBrandItemClickListener's cast to CarServicerInfo on brand rows only.
			if (sortMode == SORT_MODE_LETTER && firstPositions.contains(position)) {
				return false;
			}
			return super.isEnabled(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as a header only if it is a TextView; any other recycled
			// view is taken as a brand row with a holder tag.
			if (sortMode == SORT_MODE_LETTER && firstPositions.contains(position)) {
				TextView tv = null;
				if (convertView == null || !(convertView instanceof TextView)) {
					tv = (TextView) View.inflate(context, R.layout.sort_item, null);
					convertView = tv;
				} else {
					tv = (TextView) convertView;
				}
				tv.setText((String) items.get(position));
			} else {
				CarBrandViewHolder holder = null;
				if (convertView == null || convertView instanceof TextView) {
					holder = new CarBrandViewHolder();
					convertView = View.inflate(context, R.layout.frag_car_brand_item, null);
					holder.logoView = (ImageView) convertView.findViewById(R.id.iv_car_logo);
					holder.nameView = (TextView) convertView.findViewById(R.id.tv_car_name);
					holder.lineView = convertView.findViewById(R.id.v_line);
					convertView.setTag(holder);
				} else {
					holder = (CarBrandViewHolder) convertView.getTag();
				}

				// The divider is hidden on the last brand before a header: with a header at 3, the
				// row at 2 hides its line.
				if (sortMode == SORT_MODE_LETTER && firstPositions.contains(position + 1)) {
					holder.lineView.setVisibility(View.INVISIBLE);
				} else {
					holder.lineView.setVisibility(View.VISIBLE);
				}
				holder.nameView.setText(((CarServicerInfo) items.get(position)).name);
				// The logo URL is imageBaseUrl followed by the brand's logo path.
				ImageLoader.getInstance().displayImage(imageBaseUrl + ((CarServicerInfo) items.get(position)).logo, holder.logoView);
			}
			return convertView;
		}
	}

}
