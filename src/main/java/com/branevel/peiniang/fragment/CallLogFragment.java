/*
 * Shows the call log screen. Loading starts on each resume while the fragment is visible, and
 * again each time it is un-hidden. A DistrictListTask reports to CallLogLoadCallback, which either
 * shows the empty hint or passes the list to showCallLogs. showCallLogs builds a new
 * CallLogAdapter, and onItemClick reads the tapped District from that adapter to open
 * DetailActivity. The list, hint layout and hint text are package-private so the callback can
 * switch between them.
 */
package com.branevel.peiniang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.R;
import com.branevel.peiniang.activity.DetailActivity;
import com.branevel.peiniang.base.BaseFragment;
import com.branevel.peiniang.bean.BusinessList.District;
import com.branevel.peiniang.network.DistrictListTask;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CallLogFragment extends BaseFragment implements OnItemClickListener {

	/**
	 * Package-private, like noDataLayout and noDataHint, so CallLogLoadCallback can switch between
	 * the list and the empty or error hint.
	 */
	ListView listView;

	LinearLayout noDataLayout;
	TextView noDataHint;

	private RelativeLayout locationLayout;
	private ImageView popButton;
	private TextView titleText;

	/**
	 * Replaced on every successful load; onItemClick reads rows from it, so it must be the adapter
	 * that listView currently shows.
	 */
	private CallLogAdapter adapter;
	
	@Override
	public View createView(LayoutInflater inflater) {
		// Only looks the views up; the title text and hidden title parts are set later in
		// initViews.
		view = inflater.inflate(R.layout.frag_call_log, null);
		locationLayout = (RelativeLayout) view.findViewById(R.id.rl_location);
		popButton = (ImageView) view.findViewById(R.id.iv_pop);
		titleText = (TextView) view.findViewById(R.id.tv_title_name);
		listView = (ListView) view.findViewById(R.id.lv_call_log);
		noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_date_hint);
		noDataHint = (TextView) view.findViewById(R.id.tv_no_data_hint);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics event is sent on every resume, hidden or not. Loading is skipped for a
		// hidden fragment because onHiddenChanged loads when it is shown.
		MobclickAgent.onEvent(context, "call_log");
		if (!isHidden()) {
			loadCallLog();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads each time the fragment becomes visible, so calls made while it was hidden
		// appear.
		if (!hidden) {
			loadCallLog();
		}
		super.onHiddenChanged(hidden);
	}

	private void initViews() {
		// The location area and pop-up button of the title bar are hidden here; only the title
		// text is used.
		locationLayout.setVisibility(View.GONE);
		popButton.setVisibility(View.GONE);
		titleText.setText(context.getResources().getString(R.string.contact));

	}

	private void loadCallLog() {
		// Each call starts a new task; the result comes back through CallLogLoadCallback, which
		// holds this fragment.
		DistrictListTask task = new DistrictListTask(context, new CallLogLoadCallback(this));
		task.execute();
	}

	void showCallLogs(List<District> districts) {
		// A new adapter is built per load instead of updating the old one. The click listener is
		// set here, so taps only do something once data has arrived.
		adapter = new CallLogAdapter(districts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		Intent intent = new Intent(context, DetailActivity.class);
		District district = (District) this.adapter.getItem(position);
		intent.putExtra("brandId", district.brandId);
		intent.putExtra("businessId", district.id);
		intent.putExtra("name", district.name);
		intent.putExtra("titleBack", context.getResources().getString(R.string.contact));
		startActivity(intent);
	}

	class CallLogAdapter extends BaseAdapter {

		private List<District> districts;

		public CallLogAdapter(List<District> districts) {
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
			// Row ids are simply the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CallLogViewHolder holder = null;

			// Inflates a row and stores its four TextViews in a CallLogViewHolder set as the tag,
			// so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new CallLogViewHolder();
				convertView = View.inflate(context, R.layout.flag_call_log_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_call_name);
				holder.numberText = (TextView) convertView.findViewById(R.id.tv_call_number);
				holder.cityText = (TextView) convertView.findViewById(R.id.tv_call_city);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_call_time);

				convertView.setTag(holder);
			} else {
				holder = (CallLogViewHolder) convertView.getTag();
			}

			District district = districts.get(position);
			// The count is appended only for repeat calls. Name A, brandName B and callCount 3
			// give A（B）（3）, while callCount 1 gives A（B）.
			if (district.callCount > 1) {
				holder.nameText.setText(district.name + "（" + district.brandName + "）（" + district.callCount + "）");
			} else {
				holder.nameText.setText(district.name + "（" + district.brandName + "）");
			}
			holder.numberText.setText(district.mobilePhone);
			// Province and city are joined with no separator; a null province shows as the text
			// "null".
			holder.cityText.setText(district.province + district.city);
			try {
				// Elapsed seconds since the call. A call time in the future gives a negative value
				// and falls into the first branch.
				long time = (System.currentTimeMillis() - district.time) / 1000;
				// Each bucket shows the lower bound of its range. 420 seconds is over 300 and at
				// most 600, so it shows the five-minute label. Anything over 3600 seconds shows
				// the call's month, day and time instead.
				if (time < 60) {
					holder.timeText.setText("刚刚");
				} else if (time >= 60 && time <= 5 * 60) {
					holder.timeText.setText("1分钟前");
				} else if (time > 5 * 60 && time <= 10 * 60) {
					holder.timeText.setText("5分钟前");
				} else if (time > 10 * 60 && time <= 20 * 60) {
					holder.timeText.setText("10分钟前");
				} else if (time > 20 * 60 && time <= 30 * 60) {
					holder.timeText.setText("20分钟前");
				} else if (time > 30 * 60 && time <= 60 * 60) {
					holder.timeText.setText("半个小时前");
				} else {
					holder.timeText.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(district.time)));
				}
			} catch (Exception e) {
			}
			return convertView;
		}

	}

	/**
	 * Holds one row's views; it is created once per inflated row and kept as that row's tag.
	 */
	class CallLogViewHolder {
		public TextView nameText;
		public TextView numberText;
		public TextView cityText;
		public TextView timeText;
	}
}
