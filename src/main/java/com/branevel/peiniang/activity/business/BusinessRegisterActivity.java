/*
 * Drives merchant sign-up in two steps the user triggers. The get-code button validates the phone
 * number and posts it to the verification-code endpoint. The register button validates the
 * nickname, phone, code and both passwords, then posts them with codeToken to the register
 * endpoint. Both clicks first check network availability and show a toast instead when offline.
 * Each request runs through a DetailContentTask whose callback receives this activity. loadData
 * expects initViews to have bound the views first, since it dereferences them.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.ApiUrls;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.network.DetailContentTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.ToastUtils;
import com.branevel.peiniang.logic.InputValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家注册:
 * 1.获取验证码
 * 2.注册
 */
public class BusinessRegisterActivity extends BaseActivity {

  /* 用户昵称 */
  private EditText etName;
  /* 电话 */
  private EditText etPhone;
  /* 验证码 */
  private EditText etCode;
  /* 获取验证码 */
  Button getCodeButton;
  /* 密码 */
  private EditText etPassword;
  /* 再次输入密码 */
  private EditText etPasswordConfirm;
  /* 注册 */
  private Button registerButton;

  /* 标题栏 */
  private RelativeLayout backLayout;
  private TextView titleView;
  /* 输入验证 */
  private InputValidator validator;
  /* 请求验证码返回的token */
  String codeToken;
  
  int countdownSeconds = 60;

  public static final int STATUS_IDLE = 0;
  
  public static final int REQUEST_CODE_SELECT = 100;
  
  /**
   * Built in a field initializer with this activity, so it exists before initViews or loadData
   * run.
   */
  Handler countdownHandler = new RegisterCountdownHandler(this);

  @Override
  public void initViews() {
    setContentView(R.layout.activity_business_register);

    etName = (EditText) findViewById(R.id.et_name);
    etPhone = (EditText) findViewById(R.id.et_phone);
    etCode = (EditText) findViewById(R.id.et_code);
    getCodeButton = (Button) findViewById(R.id.bt_get_code);
    etPassword = (EditText) findViewById(R.id.et_password);
    etPasswordConfirm = (EditText) findViewById(R.id.et_password2);
    registerButton = (Button) findViewById(R.id.bt_register);
    // 标题栏
    backLayout = (RelativeLayout) findViewById(R.id.rl_back);
    titleView = (TextView) findViewById(R.id.tv_title);

  }

  @Override
  public void loadData() {

    showTitle();
    bindListeners();
    
    // Both register and requestValidCode call this validator, so it must exist before either
    // button is handled.
    validator = new InputValidator(this);
  }
  
  private void showTitle() {
    titleView.setVisibility(View.VISIBLE);
    titleView.setText("新商家注册");
  }
  /**  
   * 添加事件
   */
  private void bindListeners() {
    // All three views share this activity as their listener, and onClick tells them apart by view
    // id.
    getCodeButton.setOnClickListener(this);
    registerButton.setOnClickListener(this);
    backLayout.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.rl_back:
      finish();
      break;
    case R.id.bt_get_code:
      // 获取验证码
      if (NetworkUtils.isNetworkAvailable(this)) {
        requestValidCode();
      } else {
        ToastUtils.showToast(getApplicationContext(), "网络异常");
      }
      break;
    case R.id.bt_register:
      // 注册
      if (NetworkUtils.isNetworkAvailable(this)) {
        register();
      } else {
        ToastUtils.showToast(getApplicationContext(), "网络异常");
      }
      break;
    default:
      break;
    }
  }

  /**
   * 发送数据到服务器
   */
  private void register() {
    // Values are trimmed first, so input made only of spaces reaches the validator as an empty
    // string.
    String name = etName.getText().toString().trim();
    String phone = etPhone.getText().toString().trim();
    String code = etCode.getText().toString().trim();
    String password = etPassword.getText().toString().trim();
    String password2 = etPasswordConfirm.getText().toString().trim();
    // && short-circuits in this order, so only the first failing check runs. For example, a bad
    // phone number stops here before the code and passwords are checked.
    if (validator.validateNickname(name) && validator.validatePhone(phone)
        && validator.validateCode(code) && validator.validatePasswords(password, password2)) {
      // The loading dialog appears only once every check passes; nothing in this method dismisses
      // it.
      DialogUtils.showLoading(this, null); // 显示loading
      // 发送请求到服务器
      GetDataContent getData = new GetDataContent();
      getData.url = ApiUrls.BASE_URL + ApiUrls.REGISTER_PATH;
      getData.result = MessageInfo.class;
      Map<String, String> sendParams = new HashMap<String, String>();
      sendParams.put("nickName", name);
      sendParams.put("mobilePhone", phone);
      sendParams.put("password", password);
      sendParams.put("repwd", password);
      sendParams.put("code", code);
      // codeToken is not assigned anywhere in this class. While unset it is null, and HashMap
      // stores the null value as is.
      sendParams.put("codeToken", codeToken);
      getData.params = sendParams;
      new DetailContentTask(new RegisterCallback(this, phone)).execute(getData); // 开启异步请求
    }
  }

  /**
   * 从服务器上获取验证码
   */
  private void requestValidCode() {
    String phone = etPhone.getText().toString().trim();
    // Only the phone number is checked here; an invalid number sends no request.
    if (validator.validatePhone(phone)) {
      // 发送请求到服务器
      GetDataContent getData = new GetDataContent();
      getData.url = ApiUrls.BASE_URL + ApiUrls.VALID_CODE_PATH;
      getData.result = MessageInfo.class;
      Map<String, String> sendParams = new HashMap<String, String>();
      sendParams.put("phoneNo", phone);
      getData.params = sendParams;
      new DetailContentTask(new RegisterSendCodeCallback(this)).execute(getData); // 开启异步请求
    }
  }

}
