/*
 * Offers merchant sign-in through QQ or through the regular login page. Tapping the QQ icon starts
 * Tencent login with this activity as the IUiListener. onComplete takes the openid and requests
 * the QQ user profile, handing the reply to a QqLoginListener built with this activity.
 * loginThirdParty, which is package-private and final, posts a third-party id and nickname to the
 * third-party login endpoint and receives the answer through a ThirdLoginCallback. The other-login
 * link opens BusinessLoginActivity, and this page closes when that page returns RESULT_OK.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.ApiUrls;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.BusinessLogin;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.network.DetailContentTask;
import com.branevel.peiniang.util.DialogUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家登陆界面
 */
public class BusinessThirdLogin extends BaseActivity implements IUiListener{
	
	/* QQ登陆 */
	private ImageView qqLoginButton;
	/* 其他登录 */
	private TextView otherLoginView;
	/* 返回按钮 */
	private RelativeLayout backLayout;
	
	private Tencent tencent; // QQ登陆控制对象
	
	String openId; // openid唯一

	/**
	 * 查询第三方用户是否注册
	 * thirdPartyId - openId unique
	 * nickName - 昵称
	 */
	final void loginThirdParty(String thirdPartyId, String nickName){
		DialogUtils.showLoading(this, null);
		
		// 发送请求到服务器
		GetDataContent getData = new GetDataContent();
		getData.url = ApiUrls.BASE_URL + ApiUrls.THIRD_PARTY_LOGIN_PATH;
		getData.result = BusinessLogin.class;
		Map<String, String> sendParams = new HashMap<String, String>();
		sendParams.put("thirdPartyId", thirdPartyId);
		sendParams.put("nickName", nickName);
		getData.params = sendParams;
		new DetailContentTask(new ThirdLoginCallback(this, thirdPartyId, nickName)).execute(getData);
	}
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_business_third_login);
		qqLoginButton = (ImageView) findViewById(R.id.iv_qq_login);
		otherLoginView = (TextView) findViewById(R.id.tv_other_login);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
	}

	@Override
	public void loadData() {
		// The Tencent instance is created here, so onClick and onActivityResult depend on loadData
		// having run first.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",this.getApplicationContext());
	
		bindListeners();
	}
	/**
	 * 添加事件
	 */
	private void bindListeners(){
		qqLoginButton.setOnClickListener(this);
		otherLoginView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_qq_login:
			/*** QQ登陆 ***/
			tencent.login(this, "all", this);
			break;
		case R.id.tv_other_login:
			/** 其它账号登录 **/
			Intent intent = new Intent(BusinessThirdLogin.this, BusinessLoginActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	/**
	 * 返回值处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == 1 && resultCode == RESULT_OK){
			// 其它登陆关闭
			finish();
		}
		// Every result is forwarded, even after finish on the RESULT_OK branch, so the Tencent SDK
		// can deliver QQ login results to its listener.
		tencent.onActivityResult(requestCode, resultCode, data);
	}

	/**********************************QQ登陆授权回调****************************************/
	@Override
	public void onCancel() {}

	@Override
	public void onComplete(Object object) {
		try {
			// If openid is missing, the JSONException is printed and openId keeps its previous
			// value; the user-info request below still runs.
			openId = ((JSONObject) object).getString("openid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		QQToken qqToken = tencent.getQQToken();
		// The profile request uses the token held by the same Tencent instance that completed the
		// login.
		UserInfo info = new UserInfo(getApplicationContext(), qqToken);
		info.getUserInfo(new QqLoginListener(this));
	}

	@Override
	public void onError(UiError error) {}
}
