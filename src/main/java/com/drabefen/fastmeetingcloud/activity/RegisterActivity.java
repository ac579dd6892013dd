/*
 * Registration screen built in code, with a phone field, a code field, a button that requests a
 * verification code and a button that registers with phone and code. Each button checks its fields
 * and the network before sending its request through HttpRequest with a ResultCallback. Results
 * are posted to a main-thread handler before any toast or finish. A rejection with code 400 shows
 * the request's own refusal text; every other failure shows the network error.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册账号：手机号获取验证码，再用验证码注册
 */
public class RegisterActivity extends Activity {

    /**
     * Main-looper handler that moves HTTP results onto the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EditText phoneEditText;
    private EditText codeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        phoneEditText = new EditText(this);
        phoneEditText.setId(R.id.edt_phone);
        phoneEditText.setHint(R.string.inputPhone);
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        codeEditText = new EditText(this);
        codeEditText.setId(R.id.edt_code);
        codeEditText.setHint(R.string.inputVerifyCode);
        codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button codeButton = new Button(this);
        codeButton.setId(R.id.btn_get_code);
        codeButton.setText(R.string.getVerifyCode);
        Button registerButton = new Button(this);
        registerButton.setId(R.id.btn_register);
        registerButton.setText(R.string.register);
        root.addView(phoneEditText);
        root.addView(codeEditText);
        root.addView(codeButton);
        root.addView(registerButton);
        setContentView(root);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /**
     * Shows the network error itself and returns false, so callers simply skip the request.
     */
    private boolean checkNetwork() {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return false;
        }
        return true;
    }

    private void requestVerifyCode() {
        String phone = phoneEditText.getText().toString().trim();
        // Only emptiness is checked here; any other problem with the number shows up as a failed
        // request.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.shortToast(R.string.inputPhone);
            return;
        }
        if (checkNetwork()) {
            // A successful code request keeps the screen open so the code can be entered.
            new HttpRequest(this).getVerifyCodeRequest(new ResultCallback(R.string.verifyCodeSent, R.string.meeting_verify_code_refused, false), phone);
        }
    }

    private void register() {
        String phone = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            // When both fields are empty, the phone prompt is shown.
            ToastUtils.shortToast(TextUtils.isEmpty(phone) ? R.string.inputPhone : R.string.inputVerifyCode);
            return;
        }
        if (checkNetwork()) {
            // Successful registration closes the screen.
            new HttpRequest(this).registerRequest(new ResultCallback(R.string.registerSuccess, R.string.meeting_register_refused, true), phone, code);
        }
    }

    /**
     * 成功时提示 successText（注册成功后关闭界面），服务器拒绝（400）时提示 refusedText，其他失败提示网络错误
     */
    private class ResultCallback implements HttpCallback {
        private final int successText;
        private final int refusedText;
        /**
         * True only for registration, whose success ends this screen.
         */
        private final boolean finishOnSuccess;

        ResultCallback(int successText, int refusedText, boolean finishOnSuccess) {
            this.successText = successText;
            this.refusedText = refusedText;
            this.finishOnSuccess = finishOnSuccess;
        }

        @Override
        public void success(Call call, Response response) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.shortToast(successText);
                    if (finishOnSuccess) {
                        finish();
                    }
                }
            });
        }

        @Override
        public void fail(Call call, final int errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 400 maps to the refusal text, e.g. meeting_register_refused for
                    // registration; any other code shows netError.
                    ToastUtils.shortToast(errorCode == 400 ? refusedText : R.string.netError);
                }
            });
        }
    }
}
