/*
 * Login screen. Account and password go to LoadingActivity, and the result comes back in
 * onActivityResult. The login button is enabled only while both fields hold text. onCreate fills
 * the fields from saved credentials: the preferences file below for the FM server,
 * AccountLoginManager for other servers. If the stored login param shows the last meeting exit was
 * not normal, it then starts a login by itself. QQ login runs through the Tencent SDK, with this
 * class as its IUiListener. On success it stores a LoginResponse in GlobalData and starts
 * LoadingActivity with a separate action. WeChat login is handed to WXControl.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.QQLoginResponse;
import com.drabefen.fastmeetingcloud.domain.RegisterTipDialog;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.NetworkXML;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.wxapi.WXControl;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wbtech.ums.UmsAgent;

public class AccountLoginActivity extends LinkEnterFinishActivity implements IUiListener {

    /**
     * Both LoadingActivity launches use this request code, and onActivityResult checks it before
     * showing an error toast.
     */
    private static final int ACTIVITY_RESULT_REQUEST_CODE = 0;
    private static final String TAG = "AccountLogin2Activity";
    private View btnApplyAccount;
    private Button btnLogin;
    private Button btnBack;
    private TextInputEditText edtTxtUsername;
    private TextInputEditText edtTxtPassword;
    private Button btnForgetPwdAccount;
    private ImageButton ibQQLogin;
    private ImageButton ibWXLogin;
    private TextInputLayout tilPassword;
    private RegisterTipDialog registerTipDialog;

    /**
     * Preferences file and keys for FM server credentials; saveFmAccountAndPassword and
     * getFmAccountPassword must use the same keys.
     */
    private static final String SHARED_PREFERENCES_NAME = "ACCOUNT_PASSWORD";
    private static final String SHARED_PREFERENCES_EDITOR_ACCOUNT = "ACCOUNT";
    private static final String SHARED_PREFERENCES_EDITOR_PASSWORD = "PASSWORD";
    private Tencent tencent;

    /**
     * One listener for every button, which dispatches on the view id.
     */
    private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {
        @Override
        protected void onNoRepeatClick(View view) {
            switch (view.getId()) {
                case R.id.btn_apply_account:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_register");
                    registerTipDialog.show();
                    break;

                case R.id.btn_login:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_login");
                    // Records a normal exit flag before logging in, so dealCrashLogin does not
                    // start another automatic login on a later create.
                    WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                    startLogin();
                    break;

                case R.id.btn_back:
                    finish();
                    overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
                    break;
                case R.id.btn_forget_password_account:
                    // 忘记密码
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_forget");
                    forgetPwdAccount();
                    break;

                case R.id.ib_qq_login:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_qq");
                    doQQLogin();
                    break;

                case R.id.ib_wx_login:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_wechat");
                    doWXLogin();
                    break;
            }
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs when focus is gained and when it is lost, since hasFocus is not checked.
            UiHelper.setEditTextSelectionToEnd((EditText) v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones get the portrait layout and other devices the landscape one.
        int layoutResID = ScreenUtils.isPhone() ? R.layout.activity_account_login : R.layout.activity_account_login_land;
        ScreenUtils.setScreenOrientation(this, layoutResID);
        // 添加Activity到堆栈
        HstActivityManager.getInstance().addActivity(this);


        // Order matters. Views are found before listeners attach to them. The input watcher is
        // attached before the fields are filled, so filled text enables the login button. Fields
        // are filled before dealCrashLogin, because startLogin returns silently while either field
        // is empty.
        initView();
        initData();
        getAccountPassword();
        dealCrashLogin();
    }

    private void initView() {
        btnApplyAccount = findViewById(R.id.btn_apply_account);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnForgetPwdAccount = (Button) findViewById(R.id.btn_forget_password_account);
        ibQQLogin = (ImageButton) findViewById(R.id.ib_qq_login);
        ibWXLogin = (ImageButton) findViewById(R.id.ib_wx_login);
        edtTxtUsername = (TextInputEditText) findViewById(R.id.edtTxt_account);
        edtTxtPassword = (TextInputEditText) findViewById(R.id.edtTxt_password);
        tilPassword = (TextInputLayout) findViewById(R.id.til_password);
    }

    private void initData() {
        btnApplyAccount.setOnClickListener(noRepeatClickListener);
        btnLogin.setOnClickListener(noRepeatClickListener);
        btnBack.setOnClickListener(noRepeatClickListener);
        btnForgetPwdAccount.setOnClickListener(noRepeatClickListener);
        ibQQLogin.setOnClickListener(noRepeatClickListener);
        ibWXLogin.setOnClickListener(noRepeatClickListener);

        edtTxtUsername.addTextChangedListener(inputWatcher);
        edtTxtUsername.addTextChangedListener(new DropTextWatcher(edtTxtUsername));
        edtTxtPassword.addTextChangedListener(inputWatcher);

        edtTxtPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtUsername.setOnFocusChangeListener(focusChangeListener);

        registerTipDialog = new RegisterTipDialog(this, R.style.inputRoomPasswordDialog);

        // 统计打点
        UmsAgent.onEvent(this, "login_load");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LinearLayout otherWayLoginContainer = (LinearLayout) findViewById(R.id.other_login_container);
        // Only the length limits differ between branches: 256 characters for other servers, 32 for
        // the FM server. The two lines after the if/else hide the other-login container and the
        // forget button in both cases.
        if (!ServerManager.getInstance().isCurFMServer()) {
            otherWayLoginContainer.setVisibility(View.INVISIBLE);
            btnForgetPwdAccount.setVisibility(View.INVISIBLE);
            // setFilters replaces the whole filter list, so running this again on each onStart
            // does not stack limits.
            edtTxtUsername.setFilters(new InputFilter[] {new InputFilter.LengthFilter(256)});
            edtTxtPassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(256)});
        } else {
            edtTxtUsername.setFilters(new InputFilter[] {new InputFilter.LengthFilter(32)});
            edtTxtPassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(32)});
        }
        otherWayLoginContainer.setVisibility(View.INVISIBLE);
        btnForgetPwdAccount.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
        // doWXLogin disables this button and nothing else in this class turns it back on, so it is
        // restored whenever the activity resumes.
        if (!ibWXLogin.isEnabled()) {
            ibWXLogin.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除该Activity
        HstActivityManager.getInstance().finishActivity(this);
    }

    /**
     * Creates the Tencent instance on first use and reuses it for later SSO checks, logout and
     * login.
     */
    private Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }

        return tencent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only the first key-down of a back press is handled here: it records a normal exit and
        // closes with a different animation than btn_back. Repeated events and other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            finish();
            overridePendingTransition(R.anim.activity_translate3, R.anim.activity_translate4);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 开始登录
     */
    private void startLogin() {
        String stringUsername = edtTxtUsername.getText().toString();
        String stringPassword = edtTxtPassword.getText().toString();

        // An empty field simply returns, while a missing network shows a toast.
        if (TextUtils.isEmpty(stringUsername) || TextUtils.isEmpty(stringPassword)) {
            return;
        }

        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }

        // LoadingActivity receives the credentials through this action and two extras, and its
        // result code comes back in onActivityResult.
        final Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", stringUsername);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", stringPassword);
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);

        // 缓存帐号和密码，自动填充
        saveAccountPassword(stringUsername, stringPassword);

    }

    private void saveAccountPassword(String stringUsername, String stringPassword) {
        // Picks the store to match getAccountPassword, so what is saved here is what gets filled
        // in next time.
        if (ServerManager.getInstance().isCurFMServer()) {
            saveFmAccountAndPassword(stringUsername, stringPassword);
        } else {
            AccountLoginManager.getInstance().saveUserNameAndPassword(stringUsername, stringPassword);
        }
    }

    /**
     * 保存公有平台的帐号和密码
     * 
     * @param stringUsername 用户名
     * @param stringPassword 密码
     */
    private void saveFmAccountAndPassword(String stringUsername, String stringPassword) {
        // Leaves earlier stored values alone when either input is empty.
        if (TextUtils.isEmpty(stringUsername) || TextUtils.isEmpty(stringPassword)) {
            return;
        }
        // 保存账号和密码
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        // 创建对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SHARED_PREFERENCES_EDITOR_ACCOUNT, stringUsername);
        editor.putString(SHARED_PREFERENCES_EDITOR_PASSWORD, stringPassword);
        // 提交
        editor.apply();
    }

    private void getAccountPassword() {
        if (ServerManager.getInstance().isCurFMServer()) {
            getFmAccountPassword();
        } else {
            getPrivateAccountPassword();
        }
    }

    private void getPrivateAccountPassword() {
        String[] userNameAndPassword = AccountLoginManager.getInstance().getLastUserNameAndPassword();
        // Expects index 0 to hold the user name and index 1 the password.
        edtTxtUsername.setText(userNameAndPassword[0]);
        edtTxtPassword.setText(userNameAndPassword[1]);
    }

    private void getFmAccountPassword() {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        // 使用getString方法获得value，注意第2个参数是value的默认值
        String stringUsername = sharedPreferences.getString(SHARED_PREFERENCES_EDITOR_ACCOUNT, null);
        String stringPassword = sharedPreferences.getString(SHARED_PREFERENCES_EDITOR_PASSWORD, null);
        // Both values default to null, and the fields are filled only when both are non-empty, so
        // a half-saved pair is ignored.
        if (TextUtils.isEmpty(stringUsername) || TextUtils.isEmpty(stringPassword)) {
            return;
        } else {
            edtTxtUsername.setText(stringUsername);
            edtTxtPassword.setText(stringPassword);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 400 or the password-error code marks the password field, whatever the request code
        // was. Any other non-zero code from request 0 becomes a toast through
        // ProtocolError.switchResult, and 0 shows nothing.
        if (resultCode == 400 || resultCode == ProtocolError.WPROTOCOL_RESULT_PASSWORDERROR) {
            tilPassword.setError(getString(R.string.checkInput));
        } else if (requestCode == ACTIVITY_RESULT_REQUEST_CODE && resultCode != 0) {
            ToastUtils.shortToast(ProtocolError.switchResult(this, resultCode));
        }

        // QQ登录授权的请求码
        if (requestCode == 11101) {
            // Lets the SDK deliver the authorization outcome to this activity's onComplete,
            // onError or onCancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit in either field clears the password error that onActivityResult set.
            tilPassword.setError("");
            boolean hasUserName = true, hasPassword = true;
            if (edtTxtUsername.length() < 1)
                hasUserName = false;
            if (edtTxtPassword.length() < 1)
                hasPassword = false;

            if (hasUserName && hasPassword) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }

        }
    };

    /**
     * 上次未正常退出会议室时，自动登录
     */
    private void dealCrashLogin() {
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // The automatic login goes through startLogin, so it still needs filled fields and a
        // network, or else it does nothing.
        if (!loginParam.exitNormalOnMeetingRoom) {
            startLogin();
        }
    }

    /**
     * 忘记密码，打开浏览器
     */
    private void forgetPwdAccount() {
        try {
            Uri uri = Uri.parse(NetworkXML.getFindAccountUrl(this));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, e);
            ToastUtils.shortToast(R.string.has_no_browser);
        }
    }

    private void doQQLogin() {
        // SSO login needs support on the device. An existing valid session is logged out first so
        // the new login starts fresh.
        if (!getTencent().isSupportSSOLogin(this)) {
            ToastUtils.shortToast(R.string.un_enable_qq);
            return;
        }

        if (getTencent().isSessionValid()) {
            getTencent().logout(this);
        }
        // Stays disabled until onComplete, onError or onCancel turns it back on.
        ibQQLogin.setEnabled(false);
        // 启动登录授权流程
        getTencent().login(this, "all", this);
    }

    private void doWXLogin() {
        IWXAPI api = WXControl.getInstance(this).getAPI();
        // Stops with a toast if WeChat is missing or does not support the API, before disabling
        // the button.
        if (!api.isWXAppInstalled()) {
            ToastUtils.shortToast(R.string.un_enable_wx);
            return;
        }

        if (!api.isWXAppSupportAPI()) {
            ToastUtils.shortToast(R.string.un_support_wx);
            return;
        }

        ibWXLogin.setEnabled(false);
        WXControl.getInstance(this).sendLoginReq();
    }

    @Override
    public void onCancel() {
        LogUtil.i(TAG, "onCancel");
        ibQQLogin.setEnabled(true);
    }

    @Override
    public void onComplete(Object result) {
        LogUtil.i(TAG, "onComplete");
        // Parses the SDK result as JSON into a QQLoginResponse. Its openid and access token are
        // stored in GlobalData as a QQ LoginResponse before LoadingActivity is started.
        QQLoginResponse response = (new Gson()).fromJson(result.toString(), QQLoginResponse.class);
        String qqOpenId = response.getOpenid();
        String qqAccessToken = response.getAccess_token();
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setOpenId(qqOpenId);
        loginResponse.setToken(qqAccessToken);
        loginResponse.setType(LoginResponse.LoginType.QQ);
        GlobalData.setBindingLoginResponse(loginResponse);

        final Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_QQ_WX_LOGIN");
        // Uses the same request code as password login, so errors go through the same handling in
        // onActivityResult.
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        ibQQLogin.setEnabled(true);
    }

    @Override
    public void onError(UiError uiError) {
        // Logs the SDK error and turns the QQ button back on so the user can retry.
        LogUtil.i(TAG, "onError msg:" + uiError.errorMessage + " code:" + uiError.errorCode);
        ibQQLogin.setEnabled(true);
    }

}
