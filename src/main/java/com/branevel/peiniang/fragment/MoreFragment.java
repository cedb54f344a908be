/*
 * Builds the "more" screen. It inflates a layout, hides the title bar's location and popup
 * controls, and turns five rows into entry points. One click handler routes each row by view id,
 * either to a new activity or to the share flow. The share flow builds a ShareHelper, sets a
 * title, text and link on it, and opens the share panel over the host activity. Each resume also
 * reports an analytics event.
 */
package com.branevel.peiniang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.R;
import com.branevel.peiniang.activity.AboutActivity;
import com.branevel.peiniang.activity.HelpActivity;
import com.branevel.peiniang.activity.UMengFeedbackActivity;
import com.branevel.peiniang.activity.business.BusinessInfoActivity;
import com.branevel.peiniang.base.BaseFragment;
import com.branevel.peiniang.util.ShareHelper;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Acts as the click listener for all five rows; onClick dispatches on the view id, and a row
 * without a matching case does nothing.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener{
	private RelativeLayout locationLayout;
	private TextView titleView;
	private ImageView popIcon;
	private RelativeLayout shareLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout businessEnterLayout;
	/**
	 * Assigned only in shareApp, so it stays null until the first share tap.
	 */
	private UMSocialService socialService;  //分享

	
	@Override
	public View createView(LayoutInflater inflater) {
		// The root goes into the inherited view field, and the lookups below fill the fields that
		// initData later dereferences.
		view = inflater.inflate(R.layout.frag_more, null);
		locationLayout = (RelativeLayout)view.findViewById(R.id.rl_location);
		titleView = (TextView)view.findViewById(R.id.tv_title_name);
		popIcon = (ImageView)view.findViewById(R.id.iv_pop);
		//分享
		shareLayout = (RelativeLayout)view.findViewById(R.id.rl_share);
		aboutLayout = (RelativeLayout)view.findViewById(R.id.rl_about);
		helpLayout = (RelativeLayout)view.findViewById(R.id.rl_help);
		feedbackLayout = (RelativeLayout)view.findViewById(R.id.rl_feedback);
		businessEnterLayout = (RelativeLayout)view.findViewById(R.id.rl_business_enter);
		return view;
	}

	
	@Override
	public void initData(Bundle savedInstanceState) {
		// setupViews and bindClickListeners use the fields found in createView, so this must run
		// after the view has been created.
		setupViews();
		bindClickListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fires on every resume, not only on first display, so coming back from any screen
		// launched here logs the event again.
		com.umeng.analytics.MobclickAgent.onEvent(context, "more");  //友盟统计
	}

	private void bindClickListeners() {
		shareLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		businessEnterLayout.setOnClickListener(this);
	}

	private void setupViews() {
		locationLayout.setVisibility(View.GONE);
		popIcon.setVisibility(View.GONE);
		titleView.setText(context.getResources().getString(R.string.more));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_share: // 分享
			shareApp();  											
			break;
		case R.id.rl_about: // 关于
			startActivity(new Intent(context,AboutActivity.class));
			break;
		case R.id.rl_help: // 帮助
			startActivity(new Intent(context,HelpActivity.class));
			break;
		case R.id.rl_feedback: // 反馈
			startActivity(new Intent(context,UMengFeedbackActivity.class));
			break;
		case R.id.rl_business_enter:
			// Only this row logs its own analytics event before launching, in addition to the
			// screen-level event in onResume.
			com.umeng.analytics.MobclickAgent.onEvent(context, "business_in");  //友盟统计
			startActivity(new Intent(context,BusinessInfoActivity.class));//进入商户入住
			break;
		}
	}
	
	//分享
	private void shareApp() {
		ShareHelper shareHelper = new ShareHelper(context);
		socialService = shareHelper.setupShare();
		// The openShare call after this casts context to Activity, so this fragment must be hosted
		// where context is an Activity, or that cast throws ClassCastException.
		shareHelper.shareContent("车件宝","车件宝，中国汽车配件分销商大全，服务中国20万汽修厂老板。找汽配，上车件宝，免费，高效。","http://www.partsapp.example");  
																	//纯文字分享调用方法：shareContent三个参数：软件名，分享内容，软件网址
		socialService.openShare((Activity) context, false);
	}

}
