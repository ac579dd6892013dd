/*
 * Lets a user reset a forgotten password by phone number. The get-code tap checks the phone field
 * and asks AccountPresenter to send a code. The presenter reports back through onSendCodeView,
 * which starts a 60-second TimeCount; the timer locks the get-code text and shows the seconds left
 * until it unlocks it again. The submit tap checks all four fields and asks the presenter to reset
 * the password. Both the presenter and the timer are assigned in onInitial and used by the later
 * handlers, and the timer is cancelled in onDestroy.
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
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.ClearEditText;

public class AccountForgetPasswordActivity extends BaseActivity implements AccountView.ForgetPasswordView {

    @BindView(R.id.tbar_account_forget_password)
    Toolbar tbarAccountForgetPassword;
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
    private TimeCount time;

    /**
     * Launches the screen. CLEAR_TOP with SINGLE_TOP brings back an existing instance in the task
     * instead of stacking a second copy.
     */
    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountForgetPasswordActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_forget_password;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountForgetPassword);
        presenter = new AccountPresenter(this);
        // A 60000 ms span with a 1000 ms interval gives about one tick per second for a minute, so
        // the countdown text starts near 60 and counts down before onFinish restores the button.
        time = new TimeCount(60 * 1000, 1000);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

    }


    /**
     * One handler serves three views, told apart by id; any other id does nothing.
     */
    @OnClick({R.id.btn_submit, R.id.tv_nav_back, R.id.tv_get_verify_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_get_verify_code:
                sendCode();
                break;
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        String phone = etUsername.getText().toString();
        // Only emptiness is checked here: the phone is sent as typed, with no format check.
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.account_phone_cannot_empty));
        } else {
            checkNetAvailable();
            showLoadingDialog();
            // The country calling code is fixed at 86 for every send.
            Integer nationCode = 86;
            presenter.sendForgetPasswordCode(nationCode, phone);
        }
    }

    @Override
    public void onSendCodeView(String msg) {
        // The msg argument is not shown; a fixed string is toasted instead. Starting the countdown
        // here ties it to the presenter's callback rather than to the tap.
        cancelLoadingDialog();
        showToast(getString(R.string.account_has_send_code));
        time.start();
    }

    /**
     * 重置密码
     */
    private void submit() {
        String phone = etUsername.getText().toString();
        String code = etVerifyCode.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String repeatPassword = etRepeatPassword.getText().toString();
        // Checks run in order and only the first failure is toasted. For example, an empty code
        // plus mismatched passwords shows just the code message.
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.account_username_cannot_empty));
        } else if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.account_code_cannot_empty));
        } else if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeatPassword)) {
            showToast(getString(R.string.account_psw_cannot_empty));
        } else if (!repeatPassword.equals(newPassword)) {
            showToast(getString(R.string.account_pwd_reset_differ));
        } else {
            // repeatPassword is sent, and at this point it equals newPassword. The screen finishes
            // only in onSuccess, after the base callback has handled the result.
            presenter.resetPassword(phone, code, repeatPassword, new PresenterCallbackImpl<Boolean>(this) {
                @Override
                public void onSuccess(Boolean data) {
                    super.onSuccess(data);
                    finish();
                }
            });
        }
    }

    /**
     * It is an inner class so it can reach tvGetVerifyCode. onTick keeps the view unclickable and
     * shows whole seconds: for example, 42500 ms left / 1000 = 42 by integer division.
     */
    class TimeCount extends CountDownTimer {

        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetVerifyCode.setClickable(false);
            tvGetVerifyCode.setText(String.format(getString(R.string.account_get_code_countdown), millisUntilFinished / 1000 + ""));
        }

        @Override
        public void onFinish() {
            tvGetVerifyCode.setText(R.string.account_retry_get_code);
            tvGetVerifyCode.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops further onTick calls from touching views of an activity being
        // destroyed.
        time.cancel();
        super.onDestroy();
    }
}
