/*
 * Lets a user sign in with an account name and password and then bind that account to a login held
 * in GlobalData, by chaining three HTTP requests. A bind click shows a modal progress dialog and
 * starts the login request. Each HttpCallback only posts a message code to UIHanlder, and
 * handleMessage runs the next step: store the login result, fetch and store the current user info,
 * then send the bind request built from both stored values. A status 400 on login marks the
 * password field, other failures show a generic toast, and a successful bind opens
 * BindingSuccessActivity.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.NetworkXML;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

public class BindingActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = "BindingActivity";
    /**
     * Message codes posted by the HTTP callbacks and dispatched by UIHanlder.handleMessage. Each
     * step of the chain is driven by one of them, so a new step needs a distinct code and a case
     * in that switch.
     */
    private static final int MSG_LOGIN_SUCCESS = 1;
    private static final int MSG_PASSWORD_ERR = 2;
    private static final int MSG_USER_INFO = 3;
    private static final int MSG_BINDING_SUCCESS = 4;
    private static final int MSG_UNKNOW_ERR = 5;

    /**
     * Created during field initialisation, so the Handler is bound to the looper of the thread
     * that constructs the activity. The callbacks hand their results to it instead of touching
     * views directly.
     */
    private UIHanlder uiHanlder = new UIHanlder(this);

    private TextInputEditText edtUsername;
    private TextInputEditText edtPassword;
    private TextInputLayout tilPwd;
    private Button btnBack;
    private Button btnBinding;
    private Button btnForget;

    /**
     * Shown from the bind click until the chain ends. Each failure path dismisses it explicitly,
     * and the success path finishes the activity so onDestroy closes it.
     */
    private ProgressDialog progressDialog;

    /**
     * Registers with HstActivityManager before wiring the views. onDestroy removes the same
     * instance, so the two calls stay paired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setSceernOrient(this, R.layout.activity_binding);

        HstActivityManager.getInstance().addActivity(this);

        initView();
        initData();
    }

    /**
     * Only the first Back press is consumed, and it goes through finishSelf so leaving uses the
     * same slide animation as the back button. Auto-repeated key events (repeat count above 0)
     * fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishSelf();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is created in initData during onCreate, so it exists here and is dismissed to
        // keep no dialog window attached to the destroyed activity.
        progressDialog.dismiss();

        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBinding = (Button) findViewById(R.id.btn_binding);
        btnForget = (Button) findViewById(R.id.btn_forget_password_account);

        tilPwd = (TextInputLayout) findViewById(R.id.til_password);

        edtUsername = (TextInputEditText) findViewById(R.id.edtTxt_account);
        edtPassword = (TextInputEditText) findViewById(R.id.edtTxt_password);
    }

    /**
     * Must run after initView because it dereferences the views found there.
     */
    private void initData() {
        btnBack.setOnClickListener(this);
        btnForget.setOnClickListener(this);
        btnBinding.setOnClickListener(this);

        edtUsername.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so Back cannot close it while requests are running; only explicit
        // dismiss calls close it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.doing_binding));

        UmsAgent.onEvent(this, "bind_load");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finishSelf();
        } else if (id == R.id.btn_binding) {
            UmsAgent.onEvent(this, "bind_bind");
            SystemUtils.hideSoftInput(this, view);
            // The dialog is shown before requestLogin, which dismisses it again itself when no
            // network is available.
            progressDialog.show();
            requestLogin();
        } else if (id == R.id.btn_forget_password_account) {
            UmsAgent.onEvent(this, "bind_forget");
            forgetPwdAccount();
        }
    }

    private void forgetPwdAccount() {
        try {
            // The URL comes from NetworkXML. If no app can handle ACTION_VIEW for it,
            // startActivity throws ActivityNotFoundException, which is logged and reported with a
            // toast.
            Uri uri = Uri.parse(NetworkXML.getFindAccountUrl(this));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, e);
            ToastUtils.shortToast(R.string.has_no_browser);
        }
    }

    private void finishSelf() {
        this.finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Runs for edits in either field, since both register this activity as their watcher. Any edit
     * clears the password error left by a 400 response. The bind button is enabled only when both
     * fields hold at least one character: user "a" with an empty password keeps it disabled, and
     * typing "x" into the password enables it.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        tilPwd.setError("");

        boolean isOK = true;
        if (edtUsername.length() < 1) {
            isOK = false;
        }

        if (edtPassword.length() < 1) {
            isOK = false;
        }

        if (isOK) {
            btnBinding.setEnabled(true);
        } else {
            btnBinding.setEnabled(false);
        }
    }

    private void requestLogin() {
        if (!NetUtils.isNetworkAvailable()) {
            progressDialog.dismiss();
            ToastUtils.shortToast(R.string.netError);
            return;
        }

        String userName = edtUsername.getText().toString();
        String pwd = edtPassword.getText().toString();

        // Both values are checked again even though the button is enabled only when both fields
        // are non-empty. The grant type passed is the literal "password".
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            HttpRequest httpRequest = new HttpRequest(this);
            httpRequest.loginRequest(userName, pwd, "password", loginCallback);
        }
    }

    /**
     * First step: maps the body with Gson to HttpLoginInfo and stores it globally before
     * signalling success. An IOException while reading the body is reported as an unknown error.
     */
    private HttpCallback loginCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String body = response.body().string();
                HttpLoginInfo info = new Gson().fromJson(body, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(info);

                uiHanlder.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            } catch (IOException e) {
                e.printStackTrace();
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // Status 400 is the only code treated as wrong credentials; every other failure code
            // shows the generic error.
            if (errorCode == 400) {
                uiHanlder.sendEmptyMessage(MSG_PASSWORD_ERR);
            } else {
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }
    };

    /**
     * Gson maps the body to a CurrentUserInfo wrapper, and the nested getUserInfo() value is what
     * gets stored, which doBinding later reads back from GlobalData.
     */
    private HttpCallback userInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String body = response.body().string();
                CurrentUserInfo info = new Gson().fromJson(body, CurrentUserInfo.class);
                CurrentUserInfo userInfo = info.getUserInfo();
                GlobalData.setCurrentUserInfo(userInfo);

                uiHanlder.sendEmptyMessage(MSG_USER_INFO);
            } catch (IOException e) {
                e.printStackTrace();
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
        }
    };

    /**
     * The bind response body is not read; any success call counts as a completed bind.
     */
    private HttpCallback bindingCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            uiHanlder.sendEmptyMessage(MSG_BINDING_SUCCESS);
        }

        @Override
        public void fail(Call call, int errorCode) {
            uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
        }
    };

    /**
     * Static, with a weak reference, so queued messages do not keep a finished activity alive.
     * Each step receives the activity from handleMessage and reaches its private fields directly.
     */
    private static class UIHanlder extends Handler {
        private WeakReference<BindingActivity> weakReference;

        UIHanlder(BindingActivity bindingActivity) {
            weakReference = new WeakReference<>(bindingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindingActivity activity = weakReference.get();
            // Messages that arrive after the activity was collected, or while
            // UiHelper.isActivityActive reports it inactive, are dropped, so no later request in
            // the chain starts.
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }

            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    doLoginSuccess(activity);
                    break;
                case MSG_PASSWORD_ERR:
                    doPasswordError(activity);
                    break;
                case MSG_USER_INFO:
                    doBinding(activity);
                    break;
                case MSG_BINDING_SUCCESS:
                    doBindingSuccess(activity);
                    break;
                case MSG_UNKNOW_ERR:
                    doUnknowErr(activity);
                    break;
            }
        }

        /**
         * Second step: fetches the current user's details; its callback posts MSG_USER_INFO.
         */
        private void doLoginSuccess(BindingActivity bindingActivity) {
            // 登录成功
            HttpRequest httpRequest = new HttpRequest(bindingActivity);
            httpRequest.getCurrentUserInfoRequest(bindingActivity.userInfoCallback);
        }

        private void doPasswordError(BindingActivity bindingActivity) {
            String err = bindingActivity.getString(R.string.checkInput);
            bindingActivity.tilPwd.setError(err);
            bindingActivity.progressDialog.dismiss();
        }

        /**
         * Third step: combines the user id from the fetched user info with the open id, token and
         * login type of the response stored under getBindingLoginResponse. The type maps to QQ 4,
         * WeChat 3, EMail 2, Phone 1, and stays -1 for any other value. A WeChat login with user
         * id "u1", open id "o1" and token "t1" sends bindingAccount("u1", "o1", "t1", 3, ...). A
         * missing object, an empty string or type -1 falls through to doUnknowErr instead.
         */
        private void doBinding(BindingActivity bindingActivity) {
            CurrentUserInfo info = GlobalData.getCurrentUserInfo();
            LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
            if (info != null && loginResponse != null) {
                String userId = info.getUserId();
                String openId = loginResponse.getOpenId();
                String token = loginResponse.getToken();
                int type = -1;
                if (loginResponse.getType() == LoginResponse.LoginType.QQ) {
                    type = 4;
                } else if (loginResponse.getType() == LoginResponse.LoginType.WeChat) {
                    type = 3;
                } else if (loginResponse.getType() == LoginResponse.LoginType.EMail) {
                    type = 2;
                } else if (loginResponse.getType() == LoginResponse.LoginType.Phone) {
                    type = 1;
                }

                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token) && type != - 1) {
                    HttpRequest httpRequest = new HttpRequest(bindingActivity);
                    httpRequest.bindingAccount(userId, openId, token, type, bindingActivity.bindingCallback);
                    return;
                }
            }
            doUnknowErr(bindingActivity);
        }

        /**
         * Starts the success screen before finishing so the transition animation applies. The
         * dialog is left for onDestroy to close.
         */
        private void doBindingSuccess(BindingActivity bindingActivity) {
            Intent it = new Intent(bindingActivity, BindingSuccessActivity.class);
            bindingActivity.startActivity(it);

            bindingActivity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
            bindingActivity.finish();
        }        

        /**
         * Shared end of every failure path: closes the progress dialog so the user can edit and
         * retry.
         */
        private void doUnknowErr(BindingActivity bindingActivity) {
            bindingActivity.progressDialog.dismiss();
            ToastUtils.shortToast(R.string.uknowError);
        }
    }
}
