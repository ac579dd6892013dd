/*
 * Changes the signed-in user's password after phone code verification. The phone field is
 * prefilled from LoginStatus. Asking for a code calls AccountPresenter, which reports back through
 * onSendCodeView from AccountView.ForgetPasswordView, and only then does the 60-second TimeCount
 * start. Submit validates the fields and calls resetPassword, closing the screen on success. The
 * timer created in onInitial is cancelled in onDestroy so that it cannot touch views after the
 * activity is gone.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.ClearEditText;

/**
 * 修改密码
 */
public class AccountChangePasswordActivity extends BaseActivity implements AccountView.ForgetPasswordView {

    @BindView(R.id.tbar_account_change_password)
    Toolbar tbarAccountChangePassword;
    @BindView(R.id.et_username)
    ClearEditText etUsername;
    @BindView(R.id.et_verify_code)
    ClearEditText etVerifyCode;
    @BindView(R.id.tv_get_verify_code)
    TextView tvGetVerifyCode;
    @BindView(R.id.et_new_password)
    ClearEditText etNewPassword;
    @BindView(R.id.et_repeat_password)
    ClearEditText etRepeatPassword;
    private AccountPresenter presenter;
    /**
     * Countdown that locks the get-code button between sends; it is created once in onInitial and
     * reused for every send.
     */
    private TimeCount time;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountChangePasswordActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_change_password;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountChangePassword);
        this.presenter = new AccountPresenter(this);
        // 60000 ms in total with a tick every 1000 ms, giving the 60-second wait shown on the
        // button.
        this.time = new TimeCount(60000, 1000);
        // Prefilled with the phone of the logged-in account, so the code request targets that
        // number by default.
        etUsername.setText(LoginStatus.getInstance(this).getPhone());
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_nav_back, R.id.tv_get_verify_code, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.tv_get_verify_code://获取验证码
                this.sendCode();
                break;
            case R.id.btn_submit://提交
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Rejects an empty phone; otherwise it shows the loading dialog and requests a code with
     * nation code 86. The dialog is closed again in onSendCodeView.
     */
    private void sendCode() {
        String phone = etUsername.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.account_phone_cannot_empty));
        } else {
            this.checkNetAvailable();
            this.showLoadingDialog();
            Integer nationCode = 86;
            this.presenter.sendForgetPasswordCode(nationCode, phone);
        }
    }

    @Override
    public void onSendCodeView(String msg) {
        this.cancelLoadingDialog();
        showToast(getString(R.string.account_has_send_code));
        time.start();
    }

    /**
     * Checks run in order and only the first failing one is shown: phone, code, either password
     * empty, then mismatch.
     */
    private void submit() {
        String phone = etUsername.getText().toString();
        String code = etVerifyCode.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String repeatPassword = etRepeatPassword.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.account_username_cannot_empty));
        } else if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.account_code_cannot_empty));
        } else if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeatPassword)) {
            showToast(getString(R.string.account_psw_cannot_empty));
        } else if (!repeatPassword.equals(newPassword)) {
            showToast(getString(R.string.account_pwd_reset_differ));
        } else {
            // Both passwords are equal at this point, so sending repeatPassword is the same as
            // sending newPassword; on success the screen closes.
            this.presenter.resetPassword(phone, code, repeatPassword, new PresenterCallbackImpl<Boolean>(this) {
                @Override
                public void onSuccess(Boolean data) {
                    super.onSuccess(data);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise update the button of a destroyed
        // activity.
        this.time.cancel();
        this.time = null;
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays unclickable for the whole countdown and shows the whole seconds
            // left, found by integer division: 59500 ms shows 59.
            tvGetVerifyCode.setClickable(false);
            tvGetVerifyCode.setText(String.format(getString(R.string.account_get_code_countdown), millisUntilFinished / 1000 + ""));
        }

        @Override
        public void onFinish() {
            // When time runs out, the button shows the retry text and accepts clicks again.
            tvGetVerifyCode.setText(R.string.account_retry_get_code);
            tvGetVerifyCode.setClickable(true);
        }
    }
}
