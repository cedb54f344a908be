/*
 * Edits a company's description and sends it to the server as a CompanyInfo that carries only the
 * id and the new text. The text starts from the company object shared through the application, and
 * save is enabled only while the trimmed text differs from the stored description.
 */
package com.branevel.peiniang.activity.business;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.bean.CompanyInfo;
import com.branevel.peiniang.network.CompanyMessageTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.ToastUtils;

import org.apache.commons.lang3.StringUtils;

public class BusinessDescriptionActivity extends BaseActivity implements TextWatcher {
	/**
	 * 返回视图
	 */
	private RelativeLayout backLayout;
	/**
	 * 标题视图
	 */
	private TextView titleView;
	/**
	 * 保存视图
	 */
	private TextView saveView;
	/**
	 * 介绍编辑文字
	 */
	private EditText descriptionEdit;
	/**
	 * 公司
	 */
	BusinessInfo.Company company;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_business_description);
		descriptionEdit = (EditText) findViewById(R.id.et_business_description);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		saveView = (TextView) findViewById(R.id.tv_save);
	}

	@Override
	public void loadData() {
		initTitle();
		loadCompany();
		bindListeners();
		// loadCompany fills the edit box before the watcher is bound, so the initial text fires no
		// afterTextChanged and save stays disabled until the user types.
		bindTextWatcher();
	}

	/**
	 * 绑定文本监听器
	 */
	private void bindTextWatcher() {
		descriptionEdit.addTextChangedListener(this);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		backLayout.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		titleView.setVisibility(View.VISIBLE);
		saveView.setVisibility(View.VISIBLE);
		// Save starts disabled and is enabled only by afterTextChanged.
		saveView.setEnabled(false);
		titleView.setText("公司介绍");
	}

	/**
	 * 加载公司
	 */
	private void loadCompany() {
		PeiNiangApplication app = (PeiNiangApplication) getApplication();
		company = app.businessData.company;
		descriptionEdit.setText(company.description);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
	 * 保存
	 */
	private void save() {
		String description = descriptionEdit.getText().toString().trim();
		// A description that is empty after trimming is rejected with a toast and nothing is sent.
		if (StringUtils.isEmpty(description)) {
			ToastUtils.show(getApplicationContext(), "公司介绍不能为空");
		} else {
			DialogUtils.showLoading(this, null);
			// Only the id and the description are set, so the update carries no other company
			// field.
			CompanyInfo updatedCompany = new CompanyInfo();
			updatedCompany.id = company.id;
			updatedCompany.description = description;
			CompanyMessageTask messageTask = new CompanyMessageTask(new DescriptionUpdateCallback(
					BusinessDescriptionActivity.this));
			messageTask.execute(updatedCompany);
		}
	}

	/**
	 * Only afterTextChanged does any work; the other two are required by TextWatcher.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String description = descriptionEdit.getText().toString().trim();
		// Because of trimming, added leading or trailing spaces alone keep save disabled; a null
		// stored description never matches, so any text enables save.
		if (description.equals(company.description)) {
			saveView.setEnabled(false);
		} else {
			saveView.setEnabled(true);
		}
	}

}
