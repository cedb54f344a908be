/*
 * Shows a merchant's profile screen: it restores a login on start, loads the company record, and
 * turns that record into per-section completion percentages and a certification status. loadData
 * first sets up the title bar and listeners. It then tries a stored QQ openid, else a stored phone
 * and password, else posts MSG_NOT_LOGGED_IN to the handler; when the application already holds a
 * userId it posts MSG_LOGGED_IN instead. Each network step runs through DetailContentTask with a
 * callback object that receives this activity. Section editors are opened with request code 1, so
 * returning from any of them reloads the record, and the same onClick also serves the rows of the
 * QQ bind dialog.
 */
package com.branevel.peiniang.activity.business;

import org.apache.commons.lang3.StringUtils;

import com.branevel.peiniang.ApiUrls;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.bean.BusinessLogin;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.logic.CompanyInfoScore;
import com.branevel.peiniang.network.DetailContentTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.PrefsUtils;
import com.branevel.peiniang.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IUiListener so the QQ login started in bindQq reports back through onComplete,
 * onCancel and onError.
 */
public class BusinessInfoActivity extends BaseActivity implements IUiListener {
	/**
	 * Codes autoLogin sends to handler: MSG_LOGGED_IN when the application already has a userId,
	 * MSG_NOT_LOGGED_IN when neither a stored openid nor a stored phone and password pair exists.
	 */
	public static final int MSG_LOGGED_IN = 1;
	public static final int MSG_NOT_LOGGED_IN = 2;

	private RelativeLayout backLayout;
	private RelativeLayout basicInfoLayout;
	private RelativeLayout contactInfoLayout;
	private RelativeLayout businessInfoLayout;
	private RelativeLayout companyIntroLayout;
	private RelativeLayout companyPicLayout;
	private RelativeLayout attestationLayout;
	private TextView titleView;
	private TextView saveView;
	private TextView basicProgressView;
	private TextView contactProgressView;
	private TextView businessProgressView;
	private TextView introProgressView;
	private TextView picProgressView;
	private TextView attestationProgressView;
	TextView statusView;
	Button certifyButton;
	private Dialog bindDialog;

	/**
	 * Copied from the application in loadUserId before autoLogin runs, so a login that completes
	 * later does not change it here; loadBaseInfo sends this value.
	 */
	String userId;
	/**
	 * Last auth block passed to showInfo, null until then; a null auth from the server is shown as
	 * certified.
	 */
	private BusinessInfo.Auth auth = null;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_business_info);
		basicInfoLayout = (RelativeLayout) findViewById(R.id.rl_basic_information);
		contactInfoLayout = (RelativeLayout) findViewById(R.id.rl_contact_information);
		businessInfoLayout = (RelativeLayout) findViewById(R.id.rl_business_information);
		companyIntroLayout = (RelativeLayout) findViewById(R.id.rl_company_introduction);
		companyPicLayout = (RelativeLayout) findViewById(R.id.rl_company_pic);
		attestationLayout = (RelativeLayout) findViewById(R.id.rl_attestation_data);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		saveView = (TextView) findViewById(R.id.tv_save);
		basicProgressView = (TextView) findViewById(R.id.tv_basic_information_progress);
		contactProgressView = (TextView) findViewById(R.id.tv_contact_information_progress);
		businessProgressView = (TextView) findViewById(R.id.tv_business_information_progress);
		introProgressView = (TextView) findViewById(R.id.tv_company_introduction_progress);
		picProgressView = (TextView) findViewById(R.id.tv_company_pic_progress);
		attestationProgressView = (TextView) findViewById(R.id.tv_attestation_data_progress);
		statusView = (TextView) findViewById(R.id.tv_status);
		certifyButton = (Button) findViewById(R.id.bt_certify);
	}

	@Override
	public void loadData() {
		initTitleBar();
		setClickListeners();
		// loadUserId runs before autoLogin, so userId holds whatever the application had at start,
		// which may be null.
		loadUserId();
		if (NetworkUtils.isNetworkAvailable(this)) {
			// The loading dialog is shown only when a login attempt can actually be made; without
			// a network only a toast appears and nothing is requested.
			DialogUtils.showLoading(this, null);
			autoLogin();
		} else {
			ToastUtils.showToast(getApplicationContext(), "无法连接网络");
		}
	}

	Handler handler = new BusinessInfoHandler(this);

	private void autoLogin() {
		// An existing application userId skips all stored credentials.
		if (((PeiNiangApplication) getApplication()).userId == null) {
			String openid = PrefsUtils.getString(getApplicationContext(), "openid", "");
			String nickname = PrefsUtils.getString(getApplicationContext(), "nickname", "");
			// A stored QQ openid takes priority, and the phone and password path runs only when
			// the openid is empty.
			if (StringUtils.isNotEmpty(openid)) {
				// 自动登陆
				GetDataContent content = new GetDataContent();
				content.url = ApiUrls.BASE_URL + ApiUrls.THIRD_PARTY_LOGIN_PATH;
				content.result = BusinessLogin.class;
				Map<String, String> map = new HashMap<String, String>();
				map.put("thirdPartyId", openid);
				map.put("nickName", nickname);
				content.params = map;
				new DetailContentTask(new AutoLoginCallback(this)).execute(content);
			} else {
				String phone = PrefsUtils.getString(getApplicationContext(), "phone", "");
				String password = PrefsUtils.getString(getApplicationContext(), "password", "");
				// Both values must be non-empty; logout clears the password but keeps the phone,
				// so after a logout this branch is not taken and MSG_NOT_LOGGED_IN is sent.
				if (StringUtils.isNotEmpty(phone) && StringUtils.isNotEmpty(password)) {
					GetDataContent content = new GetDataContent();
					content.url = ApiUrls.BASE_URL + ApiUrls.LOGIN_PATH;
					content.result = BusinessLogin.class;
					Map<String, String> map = new HashMap<String, String>();
					map.put("mobilePhone", phone);
					map.put("password", password);
					content.params = map;
					new DetailContentTask(new PasswordLoginCallback(this)).execute(content);
				} else {
					handler.sendEmptyMessage(MSG_NOT_LOGGED_IN);
				}
			}
		} else {
			handler.sendEmptyMessage(MSG_LOGGED_IN);
		}
	}

	private void initTitleBar() {
		titleView.setVisibility(RelativeLayout.VISIBLE);
		saveView.setVisibility(RelativeLayout.VISIBLE);
		titleView.setText("商家信息");
		saveView.setText("注销");
	}

	private void loadUserId() {
		userId = ((PeiNiangApplication) getApplication()).userId;
	}

	private void setClickListeners() {
		backLayout.setOnClickListener(this);
		basicInfoLayout.setOnClickListener(this);
		contactInfoLayout.setOnClickListener(this);
		businessInfoLayout.setOnClickListener(this);
		companyIntroLayout.setOnClickListener(this);
		companyPicLayout.setOnClickListener(this);
		attestationLayout.setOnClickListener(this);
		saveView.setOnClickListener(this);
		certifyButton.setOnClickListener(this);
		statusView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Basic info is the only section opened without openCompanyPage's company check; request
		// code 1 makes onActivityResult reload on return.
		case R.id.rl_basic_information:
			Intent intent = new Intent(this, BusinessBasicInfoActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_contact_information:
			openCompanyPage(BusinessContactInfoActivity.class);
			break;
		case R.id.rl_business_information:
			openCompanyPage(BusinessServiceActivity.class);
			break;
		case R.id.rl_company_introduction:
			openCompanyPage(BusinessDescriptionActivity.class);
			break;
		case R.id.rl_company_pic:
			openCompanyPage(BusinessCompanyImagesActivity.class);
			break;
		case R.id.rl_attestation_data:
			openCompanyPage(BusinessAttestationDataActivity.class);
			break;
		case R.id.tv_status:
			// The hint with auth.description appears only for step 7 (failed) or step 1 (not
			// certified); tapping during step 5 or when certified does nothing.
			if (auth != null && ("7".equals(auth.step) || "1".equals(auth.step))) {
				DialogUtils.showHint(this, auth.description);
			}
			break;
		case R.id.bt_certify:
			if (NetworkUtils.isNetworkAvailable(this)) {
				DialogUtils.showLoading(this, null);
				certify();
			} else {
				ToastUtils.showToast(getApplicationContext(), "无法连接网络");
			}
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_save:
			logout();
			break;
		// These two ids are rows of the dialog built in showBindQqDialog, which registers this
		// activity as their click listener.
		case R.id.rl_bind_qq:
			bindQq();
			break;
		case R.id.rl_switch_account:
			switchAccount();
			break;
		default:
			break;
		}
	}

	private void switchAccount() {
		gotoThirdLogin();
	}

	private void bindQq() {
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		tencent.login(this, "all", this);
	}

	private void logout() {
		((PeiNiangApplication) getApplication()).userId = null;
		PrefsUtils.putString(getApplicationContext(), "password", "");
		PrefsUtils.putString(getApplicationContext(), "openid", "");
		PrefsUtils.putString(getApplicationContext(), "nickname", "");
		gotoThirdLogin();
	}

	private void gotoThirdLogin() {
		startActivity(new Intent(this, BusinessThirdLogin.class));
		// Finishing removes this screen, so backing out of the login screen does not return here.
		finish();
	}

	private void certify() {
		GetDataContent content = new GetDataContent();
		content.url = ApiUrls.BASE_URL + ApiUrls.VERIFY_PATH;
		content.result = MessageInfo.class;
		Map<String, String> map = new HashMap<String, String>();
		map.put("accessToken", AppGlobals.userToken);
		// Reads company.id directly, so businessData.company must already be set when the certify
		// button is pressed.
		map.put("companyId", ((PeiNiangApplication) getApplication()).businessData.company.id);
		content.params = map;
		new DetailContentTask(new RefreshCallback(this)).execute(content);
	}

	private void openCompanyPage(Class<?> className) {
		// company stays null until basic info exists, so every other section is blocked with a
		// toast until then.
		if (((PeiNiangApplication) getApplication()).businessData.company != null) {
			Intent intent = new Intent(this, className);
			startActivityForResult(intent, 1);
		} else {
			ToastUtils.showToast(getApplicationContext(), "请先填写基本信息");
		}
	}

	final void refresh() {
		loadBaseInfo();
	}

	final void loadBaseInfo() {
		GetDataContent content = new GetDataContent();
		content.url = ApiUrls.BASE_URL + ApiUrls.BASE_INFO_PATH;
		content.result = BusinessInfo.class;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("accessToken", AppGlobals.userToken);
		content.params = map;

		new DetailContentTask(new BusinessInfoLoadCallback(this)).execute(content);
	}

	final void showBindQqDialog() {
		// ExitOnCancelDialog is given this activity; touching outside is disabled below, so a tap
		// beside the dialog does not close it.
		bindDialog = new ExitOnCancelDialog(BusinessInfoActivity.this, this, R.style.loading_dialog);
		View view = View.inflate(BusinessInfoActivity.this, R.layout.dialog_bind_qq, null);
		RelativeLayout bindQqLayout = (RelativeLayout) view.findViewById(R.id.rl_bind_qq);
		RelativeLayout switchAccountLayout = (RelativeLayout) view.findViewById(R.id.rl_switch_account);
		bindQqLayout.setOnClickListener(this);
		switchAccountLayout.setOnClickListener(this);
		bindDialog.setCanceledOnTouchOutside(false);
		bindDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Size comes from dimension resources after the content is set, and dimAmount 0.3 takes
		// effect only because FLAG_DIM_BEHIND is added afterwards.
		WindowManager.LayoutParams lp = bindDialog.getWindow().getAttributes();
		lp.height = getResources().getDimensionPixelOffset(R.dimen.px_250);
		lp.width = getResources().getDimensionPixelOffset(R.dimen.px_500);
		lp.dimAmount = 0.3f;
		bindDialog.getWindow().setAttributes(lp);
		bindDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		bindDialog.show();
	}

	public void showInfo(BusinessInfo.Data data) {
		auth = data.auth;
		// A null auth counts as certified; any step other than 1, 5 or 7 leaves the status text
		// and the button as they were.
		if (auth != null) {
			if ("1".equals(auth.step)) {
				statusView.setText("未认证");
				certifyButton.setVisibility(View.VISIBLE);
			} else if ("5".equals(auth.step)) {
				statusView.setText("认证中");
				certifyButton.setVisibility(View.INVISIBLE);
			} else if ("7".equals(auth.step)) {
				statusView.setText("认证失败");
				certifyButton.setVisibility(View.VISIBLE);
			}
		} else {
			statusView.setText("已认证");
			certifyButton.setVisibility(View.INVISIBLE);
		}

		BusinessInfo.Company company = data.company;
		CompanyInfoScore infoScore = new CompanyInfoScore(company);
		// Each section turns the full colour only above 80, so a score of exactly 80 still uses
		// the normal colour.
		int score = infoScore.basicInfoScore();
		if (score > 80) {
			basicProgressView.setTextColor(getResources().getColor(R.color.business_info_progress_full));
		} else {
			basicProgressView.setTextColor(getResources().getColor(R.color.business_info_progress));
		}
		basicProgressView.setText(score + "%");

		score = infoScore.contactScore();
		if (score > 80) {
			contactProgressView.setTextColor(getResources().getColor(R.color.business_info_progress_full));
		} else {
			contactProgressView.setTextColor(getResources().getColor(R.color.business_info_progress));
		}
		contactProgressView.setText(score + "%");

		score = infoScore.accountTypeScore();
		if (score > 80) {
			businessProgressView.setTextColor(getResources().getColor(R.color.business_info_progress_full));
		} else {
			businessProgressView.setTextColor(getResources().getColor(R.color.business_info_progress));
		}
		businessProgressView.setText(score + "%");

		// The introduction has no partial score: any non-empty description counts as 100%,
		// otherwise it is 0%.
		if (StringUtils.isNotEmpty(company.description)) {
			introProgressView.setTextColor(getResources().getColor(R.color.business_info_progress_full));
			score = 100;
		} else {
			introProgressView.setTextColor(getResources().getColor(R.color.business_info_progress));
			score = 0;
		}
		introProgressView.setText(score + "%");

		// Each image is worth 25%, capped at 100. For example, 3 images give 75% in the normal
		// colour, 4 give 100% in the full colour, and 6 would give 150 before the cap brings it to
		// 100.
		score = data.companyImageCount * 25;
		if (score > 100) {
			score = 100;
		}
		if (score > 80) {
			picProgressView.setTextColor(getResources().getColor(R.color.business_info_progress_full));
		} else {
			picProgressView.setTextColor(getResources().getColor(R.color.business_info_progress));
		}
		picProgressView.setText(score + "%");

		score = data.authenticationImageCount * 25;
		if (score > 100) {
			score = 100;
		}
		if (score > 80) {
			attestationProgressView.setTextColor(getResources().getColor(R.color.business_info_progress_full));
		} else {
			attestationProgressView.setTextColor(getResources().getColor(R.color.business_info_progress));
		}
		attestationProgressView.setText(score + "%");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from a screen opened with code 1 reloads the data whatever the result code,
		// so a cancelled edit also sends a request.
		if (requestCode == 1) {
			refresh();
		}
	}

	/**
	 * A cancelled QQ login does nothing, so the bind dialog stays open if it was showing.
	 */
	@Override
	public void onCancel() {

	}

	@Override
	public void onComplete(Object response) {
		try {
			// Guarded because bindDialog is null until showBindQqDialog has run.
			if (bindDialog != null && bindDialog.isShowing()) {
				bindDialog.dismiss();
			}
			DialogUtils.showLoading(this, null);
			// The QQ login response is read as a JSON object; its openid is bound to the current
			// user token, and the callback also receives that openid.
			JSONObject obj = (JSONObject) response;
			final String openId = obj.getString("openid");
			GetDataContent content = new GetDataContent();
			content.url = ApiUrls.BASE_URL + ApiUrls.BIND_THIRD_PARTY_PATH;
			content.result = MessageInfo.class;
			Map<String, String> map = new HashMap<String, String>();
			map.put("thirdPartyId", openId);
			map.put("accessToken", AppGlobals.userToken);
			content.params = map;

			new DetailContentTask(new OpenIdBindCallback(this, openId)).execute(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(UiError uiError) {

	}
	
}
