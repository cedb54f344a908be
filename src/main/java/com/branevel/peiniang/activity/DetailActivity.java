/*
 * Shows one business's details, fetched from the server. initViews must run before loadData, since
 * loadData and everything after it use the views found there. loadData takes the ids from the
 * starting Intent and calls reloadData, which either starts a ContentTask for the detail or, when
 * offline, shows a tap-to-retry hint. The request's callback gets this activity, and
 * showBusinessDetail fills the page from a BusinessDeail. Of the content, progress and hint
 * layouts, reloadData and showBusinessDetail each leave one visible; tapping a phone number opens
 * the dialer and starts a DetailSubmitThread with that number.
 */
package com.branevel.peiniang.activity;

import com.branevel.peiniang.ApiUrls;

import org.apache.commons.lang3.StringUtils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.BusinessDeail;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.imageviewer.ImagePagerAdapter;
import com.branevel.peiniang.network.ContentTask;
import com.branevel.peiniang.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 商家详情页面*/
public class DetailActivity extends BaseActivity {
	/**图片地址的前缀*/
	public static String fileAccessUrl;
	private RelativeLayout backLayout;
	private TextView titleBack, titleName, errorInfoView;
	/**品牌id、商家id、商家名称、品牌名称*/
	String brandId;
	String businessId;
	String name;
	String brandName;
	/**商家信息*/
	BusinessDeail.Company company;
	/**展示实际数据的父布局*/
	ScrollView contentScroll;
	/**进度条布局*/
	LinearLayout processLayout;
	/**无数据提示布局*/
	LinearLayout noDataLayout;
	/**无数据提示信息*/
	TextView noDataText;
	/**商家图片*/
	private ViewPager imagePager;
	/**图片下方的点*/
	private LinearLayout dotLayout;
	/**
	 * One dot per company image, built in showImages, where index i is the dot for page i; the
	 * list is package-visible, and DotPageChangeListener is built with this activity.
	 */
	List<View> dotViews;
	private ImageView logoView;
	private TextView companyNameView, contactsView, addressView, brandView, scopeView, descriptionView;
	/**电话列表*/
	private LinearLayout phoneLayout;

	@Override
	public void initViews() {
		// The layout must be set before any findViewById below, or each lookup returns null.
		setContentView(R.layout.activity_detail);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleBack = (TextView) findViewById(R.id.tv_title_back);
		titleName = (TextView) findViewById(R.id.tv_title_name);
		errorInfoView = (TextView) findViewById(R.id.tv_error_info);
		contentScroll = (ScrollView) findViewById(R.id.sv_content);
		processLayout = (LinearLayout) findViewById(R.id.ll_process);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_date_hint);
		noDataText = (TextView) findViewById(R.id.tv_no_data_hint);
		imagePager = (ViewPager) findViewById(R.id.vp_company_image);
		dotLayout = (LinearLayout) findViewById(R.id.ll_dot);
		logoView = (ImageView) findViewById(R.id.iv_logo);
		companyNameView = (TextView) findViewById(R.id.tv_company_name);
		contactsView = (TextView) findViewById(R.id.tv_contacts);
		phoneLayout = (LinearLayout) findViewById(R.id.ll_phones);
		addressView = (TextView) findViewById(R.id.tv_address);
		brandView = (TextView) findViewById(R.id.tv_brand);
		scopeView = (TextView) findViewById(R.id.tv_business_scope);
		descriptionView = (TextView) findViewById(R.id.tv_description);
	}

	@Override
	public void loadData() {
		Intent intent = getIntent();
		brandId = intent.getStringExtra("brandId");
		businessId = intent.getStringExtra("businessId");
		name = intent.getStringExtra("name");
		// The back label shows the text the caller passed as "titleBack", while the title shows
		// the business name.
		titleBack.setText(intent.getStringExtra("titleBack"));
		titleName.setText(name);
		// This activity is the click listener for these views and for each phone view; onClick
		// tells them apart by id.
		backLayout.setOnClickListener(this);
		errorInfoView.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
		// The first load goes through the same path as a retry from the no-data hint.
		reloadData();
	}

	/**加载商家详情*/
	private void reloadData() {
		// Without a connection no request is sent, and the hint layout becomes the retry button
		// through onClick.
		if (NetworkUtils.isNetworkAvailable(this)) {
			// INVISIBLE rather than GONE keeps the content's space in the layout while the
			// progress layout shows.
			contentScroll.setVisibility(View.INVISIBLE);
			processLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			GetDataContent getDataContent = new GetDataContent();
			getDataContent.url = ApiUrls.BASE_URL + ApiUrls.COMPANY_DETAILS_PATH;
			getDataContent.result = BusinessDeail.class;
			Map<String, String> requestParams = new HashMap<String, String>();
			// If an Intent extra is missing, its key goes into the map with a null value.
			requestParams.put("companyId", businessId);
			requestParams.put("brandId", brandId);
			getDataContent.params = requestParams;
			// A fresh task is built for each request, so a retry never reuses one that already
			// ran.
			new ContentTask(new DetailCallback(this)).execute(getDataContent);
		} else {
			contentScroll.setVisibility(View.INVISIBLE);
			processLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			noDataText.setText("无法连接网络，点击刷新");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.ll_no_date_hint:
			reloadData();
			break;
		// The number comes from the tag that addPhone set. ACTION_DIAL only fills in the dialer
		// and the user still places the call; the submit thread starts right after the dialer is
		// launched.
		case R.id.tv_phone://拨打电话并记录
			String phone = (String) view.getTag();
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			new DetailSubmitThread(this, phone).start();
			break;
		case R.id.tv_error_info://信息有误
			// Feedback opens in information-error mode with the brand and business names, so the
			// report refers to this page.
			Intent intent = new Intent(this, UMengFeedbackActivity.class);
			intent.putExtra("isInformation", true);
			intent.putExtra("brandName", brandName);
			intent.putExtra("businessName", name);
			startActivity(intent);
			break;
		}
	}

	/**显示商家详情*/
	void showBusinessDetail(BusinessDeail businessDetail) {
		// This is a static field, so it is shared by every DetailActivity and holds the prefix of
		// the last detail shown; the logo URL below and the image adapter both prepend it.
		fileAccessUrl = businessDetail.data.fileAccess;
		company = businessDetail.data.company;
		contentScroll.setVisibility(View.VISIBLE);
		processLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		companyNameView.setText(company.fullName);
		contactsView.setText(company.contacts);
		// Up to four numbers are added in this order, and addPhone skips null or empty ones, so a
		// company with only telephone1 gets a single entry.
		addPhone(company.mobilePhone);
		addPhone(company.mobilePhone2);
		addPhone(company.telephone1);
		addPhone(company.telephone2);
		// join with no separator concatenates the parts and treats null as empty, so "A", "B",
		// null, "C" gives "ABC".
		addressView.setText(StringUtils.join(company.province, company.city, company.district, company.address));
		brandView.setText(brandName);
		// Scope names are joined with a space after each, and trim drops the trailing one: "X",
		// "Y" gives "X Y", and an empty list gives "".
		StringBuilder scope = new StringBuilder();
		for (BusinessDeail.BusinessScope item : businessDetail.data.businessScope) {
			scope.append(item.name).append(" ");
		}
		scopeView.setText(scope.toString().trim());
		descriptionView.setText(company.description);
		// logo holds a path relative to the file access prefix.
		ImageLoader.getInstance().displayImage(fileAccessUrl + company.logo, logoView);
		showImages(businessDetail.data.companyImages);
	}

	/**有号码时添加一个可点击的电话*/
	private void addPhone(String phone) {
		// A null or "" number adds nothing, so no empty clickable row appears.
		if (StringUtils.isNotEmpty(phone)) {
			TextView phoneView = (TextView) View.inflate(this, R.layout.detail_phone_item, null);
			phoneView.setText(phone);
			// The tag carries the number to onClick, which reads it back from the clicked view.
			phoneView.setTag(phone);
			phoneView.setOnClickListener(this);
			phoneLayout.addView(phoneView);
		}
	}

	/**商家图片及其下方的点*/
	private void showImages(List<BusinessDeail.CompanyImages> images) {
		// With no images the pager is hidden and no dots are made, leaving dotViews as it was.
		if (images.size() < 1) {
			imagePager.setVisibility(View.GONE);
			return;
		}
		dotViews = new ArrayList<View>();
		for (int i = 0; i < images.size(); i++) {
			View dot = new View(this);
			// The first dot starts focused to match page 0, which the pager shows first.
			dot.setBackgroundResource(i == 0 ? R.drawable.dot_focus : R.drawable.dot_normal);
			// Sizes and margins are in pixels, not dp: each dot is 15 by 15 with 5 on each side,
			// so it takes 25 pixels of width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.setMargins(5, 0, 5, 0);
			dotLayout.addView(dot, params);
			dotViews.add(dot);
		}
		// The adapter gets the prefix passed directly rather than reading the static field.
		imagePager.setAdapter(new ImagePagerAdapter(this, fileAccessUrl, images));
		imagePager.setOnPageChangeListener(new DotPageChangeListener(this));
	}
}
