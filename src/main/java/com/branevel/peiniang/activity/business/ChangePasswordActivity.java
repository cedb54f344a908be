/*
 * Drives the forgot-password screen in two network steps. Tapping the code button validates the
 * phone and sends it; ChangePasswordSendCodeCallback then stores the returned codeToken on this
 * activity, disables the button and starts CountdownHandler, which counts countdownSeconds down
 * and re-enables the button. Tapping OK checks the network, validates phone, code and both
 * passwords, and posts them with codeToken; ChangePasswordCallback closes the screen on success.
 * getCodeButton, countdownSeconds, codeToken and countdownHandler are package-visible because
 * those helper classes read and write them.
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

/**
 * 更改密码（忘记密码）界面。
 * <p>
 * 此类处理通过发送验证码并提供新密码来更改密码所需的功能。
 * 它与用于验证码发送和密码修改的服务器端API交互。
 * </p>
 */
public class ChangePasswordActivity extends BaseActivity
{
    private EditText phoneEditText;
    private EditText codeEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;

    private Button okButton;
    /**
     * Package-visible so the send-code callback can disable it and CountdownHandler can relabel
     * and re-enable it.
     */
    Button getCodeButton;
    /**
     * Seconds left before another code can be requested; CountdownHandler lowers it by one per
     * tick and puts it back to 60 when it reaches zero.
     */
    int countdownSeconds = 60;
    /**
     * Set from the send-code response and sent with the reset request; it stays null until a code
     * request succeeds.
     */
    String codeToken;

    private RelativeLayout backLayout;
    private InputValidator validator;

    private TextView titleView;

    //默认代码
    public static final int DEFAULT_CODE = 0;
    //定义handler
    Handler countdownHandler = new CountdownHandler(this);

    @Override
    public void initViews()
    {
        // The layout must be set before the findViewById lookups below.
        setContentView(R.layout.activity_change_password);

        phoneEditText = (EditText) findViewById(R.id.et_phone);
        codeEditText = (EditText) findViewById(R.id.et_code);
        getCodeButton = (Button) findViewById(R.id.bt_get_code);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.et_password2);
        okButton = (Button) findViewById(R.id.bt_ok);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void loadData()
    {
        // initTitle and the listeners use views found in initViews, and clicks use the validator
        // created here, so initViews and then this method must run before any click.
        initTitle();
        setClickListeners();

        validator = new InputValidator(this);
    }

    /**
     * 初始化标题
     */
    private void initTitle()
    {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("忘记密码");
    }

    /**
     * 设置点击事件
     */
    private void setClickListeners()
    {
        getCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_get_code:
                requestVerifyCode();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.bt_ok:
                // Only submitting checks connectivity; with no network a toast shows and nothing
                // is sent.
                if (NetworkUtils.isNetworkAvailable(this))
                {
                    submitNewPassword();
                }
                else
                {
                    ToastUtils.showToast(getApplicationContext(), "网络异常");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword()
    {
        String phone = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String password2 = confirmPasswordEditText.getText().toString().trim();
        // The checks short-circuit in order, so a bad phone stops the tap before the code or the
        // passwords are checked.
        if (validator.validatePhone(phone) && validator.validateCode(code) && validator.validatePasswords(password, password2))
        {

            // The loading dialog shows only after validation passes; ChangePasswordCallback
            // dismisses it on either outcome.
            DialogUtils.showLoading(this, null);

            GetDataContent data = new GetDataContent();
            data.url = ApiUrls.BASE_URL + ApiUrls.RESET_PASSWORD_PATH;
            data.result = MessageInfo.class;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("pwd1", password);
            params.put("pwd2", password);
            params.put("code", code);
            // codeToken comes from the last successful send-code response and is null if none has
            // succeeded.
            params.put("codeToken", codeToken);
            data.params = params;
            new DetailContentTask(new ChangePasswordCallback(this)).execute(data);
        }
    }

    /**
     * 请求验证码
     *
     * <p>根据用户输入的手机号码，校验手机号码的合法性，如果合法，则向服务器发送请求以生成验证码。</p>
     */
    private void requestVerifyCode()
    {
        String phone = phoneEditText.getText().toString().trim();
        //验证手机号码是否合法
        if (validator.validatePhone(phone))
        {
            GetDataContent data = new GetDataContent();
            data.url = ApiUrls.BASE_URL + ApiUrls.VALID_CODE_PATH;
            data.result = MessageInfo.class;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phoneNo", phone);
            data.params = params;
            // The send-code callback, not this method, disables the button and starts the
            // countdown, so a failed request leaves the button usable.
            new DetailContentTask(new ChangePasswordSendCodeCallback(this)).execute(data);
        }
    }
}
