/*
 * Edits a company's phone numbers, region, detailed address and map location, then sends them to
 * the server as a CompanyInfo. Fields start from the company object shared through the
 * application, and a text watcher on each field enables save only while some value differs from
 * that object. The map screen returns coordinates that are written straight into the shared
 * company, and save checks the phones, address and location before CompanyMessageTask runs with
 * ContactInfoUpdateCallback.
 */
package com.branevel.peiniang.activity.business;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.bean.CompanyInfo;
import com.branevel.peiniang.logic.InputValidator;
import com.branevel.peiniang.network.CompanyMessageTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.ToastUtils;
import com.branevel.peiniang.view.dialog.AddressSelectDialog;

import org.apache.commons.lang3.StringUtils;

/**
 * 商友联系信息活动
 */
public class BusinessContactInfoActivity extends BaseActivity implements AddressSelectDialog.OnAddressSelectedListener, TextWatcher {
	/**
	 * 返回视图
	 */
	private RelativeLayout backLayout;
	/**
	 * 地图视图
	 */
	private RelativeLayout mapLayout;
	/**
	 * 标题视图
	 */
	private TextView titleView;
	/**
	 * 保存视图
	 */
	private TextView saveView;
	/**
	 * 手机号1
	 */
	private EditText mobilePhoneEdit;
	/**
	 * 手机号2
	 */
	private EditText mobilePhone2Edit;
	/**
	 * 固定电话1
	 */
	private EditText telephone1Edit;
	/**
	 * 固定电话2
	 */
	private EditText telephone2Edit;
	/**
	 * 地址
	 */
	private RelativeLayout addressLayout;
	/**
	 * 详细地址
	 */
	private EditText detailAddressEdit;
	/**
	 * 地址视图
	 */
	private TextView addressView;
	/**
	 * 公司
	 */
	BusinessInfo.Company company;
	/**
	 * 原始位置
	 */
	private String originalLocation;
	/**
	 * 手机号验证器
	 */
	private InputValidator phoneValidator;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_business_contact_info);
		mobilePhoneEdit = (EditText) findViewById(R.id.et_mobilePhone);
		mobilePhone2Edit = (EditText) findViewById(R.id.et_mobilePhone2);
		telephone1Edit = (EditText) findViewById(R.id.et_telephone1);
		telephone2Edit = (EditText) findViewById(R.id.et_telephone2);
		addressView = (TextView) findViewById(R.id.tv_address);
		detailAddressEdit = (EditText) findViewById(R.id.et_detail_address);
		mapLayout = (RelativeLayout) findViewById(R.id.rl_map);
		addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		saveView = (TextView) findViewById(R.id.tv_save);
	}

	@Override
	public void loadData() {
		initTitle();
		loadCompany();
		bindListeners();
		bindTextWatchers();
		phoneValidator = new InputValidator(getApplicationContext());
		// The watchers are bound before fillFields, so each setText there fires afterTextChanged;
		// the last call, made after every field is filled, decides whether save starts enabled.
		fillFields();
	}

	/**
	 * 绑定文本监听器
	 */
	private void bindTextWatchers() {
		mobilePhoneEdit.addTextChangedListener(this);
		mobilePhone2Edit.addTextChangedListener(this);
		telephone1Edit.addTextChangedListener(this);
		telephone2Edit.addTextChangedListener(this);
		detailAddressEdit.addTextChangedListener(this);
		addressView.addTextChangedListener(this);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		titleView.setVisibility(View.VISIBLE);
		saveView.setVisibility(View.VISIBLE);
		saveView.setEnabled(false);
		titleView.setText("联系信息");
	}

	/**
	 * 加载公司
	 */
	private void loadCompany() {
		PeiNiangApplication app = (PeiNiangApplication) getApplication();
		company = app.businessData.company;
		// Latitude and longitude are joined into one string so a later map change can be spotted,
		// e.g. 30.5 and 114.3 give "30.5114.3"; a null part shows as "null".
		originalLocation = company.latitude + "" + company.longitude;
	}

	/**
	 * 填充字段
	 */
	private void fillFields() {
		mobilePhoneEdit.setText(company.mobilePhone);
		mobilePhone2Edit.setText(company.mobilePhone2);
		telephone1Edit.setText(company.telephone1);
		telephone2Edit.setText(company.telephone2);
		if (StringUtils.isNotEmpty(company.province)) {
			// The region is shown as province, city and district joined by single spaces, the same
			// form that save splits apart and afterTextChanged compares against; with no province
			// the view is left as it is.
			addressView.setText(company.province + " " + company.city + " " + company.district);
		}
		detailAddressEdit.setText(company.address);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		saveView.setOnClickListener(this);
		mapLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_address:
			showAddressPicker();
			break;
		case R.id.rl_map:
			// Request code 1 marks the map screen, whose coordinates come back through
			// applyLocationResult.
			Intent intent = new Intent(BusinessContactInfoActivity.this, BusinessLocationActivity.class);
			intent.putExtra("longitude", company.longitude);
			intent.putExtra("latitude", company.latitude);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_save:
			if (NetworkUtils.isNetworkAvailable(this)) {
				// 保存信息
				save();
			} else {
				ToastUtils.show(getApplicationContext(), "网络异常");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示地址选择器
	 */
	private void showAddressPicker() {
		AddressSelectDialog dialog = new AddressSelectDialog(this, R.style.Dialog);
		dialog.show();
		dialog.setOnAddressSelectedListener(BusinessContactInfoActivity.this);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams windowLayoutParams = dialogWindow.getAttributes();
		// The dialog spans the full screen width and two thirds of its height at the bottom, e.g.
		// a screen 1920 pixels tall gives 1280.
		windowLayoutParams.width = width;
		windowLayoutParams.height = height * 2 / 3;
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setAttributes(windowLayoutParams);
	}

	@Override
	public void onAddressSelected(String address) {
		// An empty selection keeps the current text; a new one fires afterTextChanged through the
		// watcher.
		if (StringUtils.isNotEmpty(address)) {
			addressView.setText(address);
		}
	}

	/**
	 * 保存
	 */
	private void save() {
		String mobilePhone = mobilePhoneEdit.getText().toString().trim();
		String mobilePhone2 = mobilePhone2Edit.getText().toString().trim();
		String telephone1 = telephone1Edit.getText().toString().trim();
		String telephone2 = telephone2Edit.getText().toString().trim();
		String address = addressView.getText().toString().trim();
		String detailAddress = detailAddressEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure: the first mobile number is always
		// validated, the second only when filled, the two landlines never; then the region, the
		// detailed address and a map location are required.
		if (!phoneValidator.validatePhone(mobilePhone)) {
			return;
		}
		if (StringUtils.isNotEmpty(mobilePhone2)) {
			if (!phoneValidator.validatePhone(mobilePhone2)) {
				return;
			}
		}
		if (StringUtils.isEmpty(address)) {
			ToastUtils.show(this, "省市区不能为空");
			return;
		}
		if (StringUtils.isEmpty(detailAddress)) {
			ToastUtils.show(this, "详细地址不能为空");
			return;
		}
		// The coordinates come from the shared company, which the map result updates, not from any
		// field.
		if (StringUtils.isEmpty(company.latitude) || StringUtils.isEmpty(company.longitude)) {
			ToastUtils.show(this, "请在地图上标记位置");
			return;
		}

		// The loading dialog shows only after every check has passed.
		DialogUtils.showLoading(this, null);
		String[] addressFields = address.split(" ");
		CompanyInfo updatedCompany = new CompanyInfo();
		updatedCompany.id = company.id;
		updatedCompany.mobilePhone = mobilePhone;
		updatedCompany.mobilePhone2 = mobilePhone2;
		updatedCompany.telephone1 = telephone1;
		updatedCompany.telephone2 = telephone2;
		updatedCompany.latitude = company.latitude;
		updatedCompany.longitude = company.longitude;
		// With fewer than three space-separated parts, province, city and district are left unset
		// on the update.
		if (addressFields != null && addressFields.length > 2) {
			updatedCompany.province = addressFields[0];
			updatedCompany.city = addressFields[1];
			updatedCompany.district = addressFields[2];
		}
		updatedCompany.address = detailAddress;
		CompanyMessageTask messageTask = new CompanyMessageTask(new ContactInfoUpdateCallback(
				BusinessContactInfoActivity.this));
		messageTask.execute(updatedCompany);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			applyLocationResult(data);
		}
	}

	/**
	 * 应用位置结果
	 */
	private void applyLocationResult(Intent data) {
		String latitude = data.getStringExtra("latitude");
		String longitude = data.getStringExtra("longitude");
		// The coordinates are written into the shared company before the null check, so a missing
		// value also becomes what save checks and what afterTextChanged compares; without both,
		// save is disabled.
		company.latitude = latitude;
		company.longitude = longitude;
		if (longitude == null || latitude == null) {
			saveView.setEnabled(false);
		} else {
			saveView.setEnabled(true);
		}
	}

	/**
	 * Only afterTextChanged does any work; these two exist because TextWatcher requires them.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String mobilePhone = mobilePhoneEdit.getText().toString().trim();
		String mobilePhone2 = mobilePhone2Edit.getText().toString().trim();
		String telephone1 = telephone1Edit.getText().toString().trim();
		String telephone2 = telephone2Edit.getText().toString().trim();
		String address = addressView.getText().toString().trim();
		String detailAddress = detailAddressEdit.getText().toString().trim();
		// Every field is compared with the stored company, the region rebuilt in its spaced form
		// and the joined coordinates checked against originalLocation; a null stored value never
		// equals the trimmed text, so it counts as a change and enables save.
		String location = company.latitude + "" + company.longitude;
		if (mobilePhone.equals(company.mobilePhone) && mobilePhone2.equals(company.mobilePhone2)
				&& telephone1.equals(company.telephone1) && telephone2.equals(company.telephone2)
				&& address.equals(company.province + " " + company.city + " " + company.district)
				&& detailAddress.equals(company.address) && originalLocation.equals(location)) {
			saveView.setEnabled(false);
		} else {
			saveView.setEnabled(true);
		}
	}
}
