/*
 * Logs a merchant in with phone and password. It prefills the last stored phone, checks both
 * inputs with InputValidator, and sends the login request through DetailContentTask, handing the
 * phone and password to BusinessLoginCallback. The forgotten-password and registration links open
 * their own screens, and a finished registration sends its phone number back to fill the field.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.ApiUrls;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.BusinessLogin;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.logic.InputValidator;
import com.branevel.peiniang.network.DetailContentTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.PrefsUtils;
import com.branevel.peiniang.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class BusinessLoginActivity extends BaseActivity {

	/**
	 * Serves both as the request code and as the result code the register screen must return for
	 * its phone number to be filled in.
	 */
	public static final int REQUEST_REGISTER = 100;
	private EditText phoneInput;
	private EditText passwordInput;
	private Button loginButton;
	private TextView forgetPasswordView;
	private TextView registerView;
	private RelativeLayout backLayout;
	private TextView titleView;

	private InputValidator validator;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_business_login);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		passwordInput = (EditText) findViewById(R.id.et_password);
		loginButton = (Button) findViewById(R.id.bt_login);
		forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
		registerView = (TextView) findViewById(R.id.tv_register);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleView = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void loadData() {
		hideTitle();
		fillSavedPhone();
		setClickListeners();
		// The validator is created in loadData, so it exists before any click can reach
		// attemptLogin.
		validator = new InputValidator(getApplicationContext());
	}

	private void fillSavedPhone() {
		// Reads the same phone key that logout in BusinessInfoActivity keeps, so a merchant who
		// logged out sees their number again.
		String phone = PrefsUtils.getString(getApplicationContext(), "phone", "");
		phoneInput.setText(phone);
	}

	private void hideTitle() {
		titleView.setVisibility(TextView.INVISIBLE);
	}

	private void setClickListeners() {
		loginButton.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_login:
			if (NetworkUtils.isNetworkAvailable(this)) {
				attemptLogin();
			} else {
				ToastUtils.showToast(getApplicationContext(), "网络异常");
			}
			break;
		case R.id.tv_forget_password:
			intent = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_register:
			intent = new Intent(this, BusinessRegisterActivity.class);
			startActivityForResult(intent, REQUEST_REGISTER);
			break;
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void attemptLogin() {
		// Both inputs are trimmed, so leading and trailing spaces are never sent.
		String phone = phoneInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		boolean isValid = validator.validatePhone(phone);
		if (!isValid) return;
		// The password is passed as both arguments, reusing the two-field password check for a
		// single field.
		isValid = validator.validatePasswords(password, password);
		if (!isValid) return;
		// The loading dialog appears only after both checks pass; a failed check returns without
		// sending any request.
		DialogUtils.showLoading(this, null);
		GetDataContent content = new GetDataContent();
		content.url = ApiUrls.BASE_URL + ApiUrls.LOGIN_PATH;
		content.result = BusinessLogin.class;
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobilePhone", phone);
		map.put("password", password);
		content.params = map;

		new DetailContentTask(new BusinessLoginCallback(this, phone, password)).execute(content);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode must equal 100 rather than RESULT_OK; data then has to carry a phone extra,
		// and the cursor is placed after its last character.
		if (requestCode == REQUEST_REGISTER && resultCode == REQUEST_REGISTER) {
			phoneInput.setText(data.getStringExtra("phone"));
			phoneInput.setSelection(data.getStringExtra("phone").length());
		}
	}
}
