/*
 * Registration form that signs up a new phone account for someone else, recording the logged-in
 * user as the account's parent. Tapping the code link checks the phone field and asks the
 * presenter for a verification code. The RegistView callback onSendCodeView then starts a
 * 60-second TimeCount, which disables the link and shows the seconds left. Submitting checks all
 * fields in order, builds an AccountRegister with the current uid and the stored location, and
 * onPhoneRegistView closes the screen. The timer is created in onInitial and cancelled in
 * onDestroy.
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
import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.account.model.AccountRegister;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.ClearEditText;
import cn.evsafen.app.launcher.NfbApplication;

public class AccountShareFaceActivity extends BaseActivity implements AccountView.RegistView {

    @BindView(R.id.tbar_account_share_face)
    Toolbar tbarAccountShareFace;
    @BindView(R.id.et_username)
    ClearEditText etUsername;
    @BindView(R.id.tv_get_verify_code)
    TextView tvGetVerifyCode;
    @BindView(R.id.et_verify_code)
    ClearEditText etVerifyCode;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.et_password_sure)
    ClearEditText etPasswordSure;

    private AccountPresenter presenter;
    private boolean isSelectProtocol = true;
    /**
     * Built once in onInitial and reused for each resend; CountDownTimer.start restarts it from
     * the full 60 seconds.
     */
    private TimeCount time;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountShareFaceActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_share_face;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle bundle, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountShareFace);
        presenter = new AccountPresenter(this);
        // 60000 ms in total with a tick every 1000 ms, so the link shows a falling seconds count
        // for one minute.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_nav_back, R.id.tv_get_verify_code, R.id.btn_submit, R.id.tv_account_register_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.tv_get_verify_code:
                sendCode();
                break;
            case R.id.btn_submit:
                phoneRegist();
                break;
            case R.id.tv_account_register_protocol:
                AccountPresentationActivity.startActivity(this, "service_contract");
                break;
        }
    }

    private void sendCode() {
        // The phone is taken as typed, without trimming; only an empty field is rejected before
        // the request.
        String phone = etUsername.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.account_phone_cannot_empty));
        } else {
            checkNetAvailable();
            showLoadingDialog();
            Integer nationCode = 86;
            presenter.sendRegistCode(nationCode, phone);
        }
    }

    @Override
    public void onSendCodeView(String msg) {
        cancelLoadingDialog();
        showToast(getString(R.string.account_has_send_code));
        time.start();
    }

    private void phoneRegist() {
        String phone = etUsername.getText().toString();
        String code = etVerifyCode.getText().toString();

        // Checks run in this order: phone, code, both passwords, match, protocol. The first
        // failure shows its toast and nothing is sent.
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.account_phone_cannot_empty));
        } else if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.account_code_cannot_empty));
        } else {
            String password = etPassword.getText().toString();
            String repeatPassword = etPasswordSure.getText().toString();
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repeatPassword)) {
                showToast(getString(R.string.account_psw_cannot_empty));
            } else if (!repeatPassword.equals(password)) {
                showToast(getString(R.string.account_pwd_register_differ));
            } else if (!isSelectProtocol) {
                showToast(getString(R.string.account_user_protocol_not_select));
            } else {
                checkNetAvailable();
                showLoadingDialog();
                // The new account gets the current user's uid as parentId, which ties it to the
                // sharer. It also gets the location held in NfbApplication.mapLocationInfo at
                // submit time.
                AccountRegister accountRegister = new AccountRegister(phone, password, code);
                accountRegister.setParentId(LoginStatus.getInstance(this).getUid());
                accountRegister.setMapLocationInfo(NfbApplication.mapLocationInfo);
                presenter.phoneRegist(accountRegister);
            }
        }
    }

    @Override
    public void onPhoneRegistView(AccountInfo data) {
        cancelLoadingDialog();
        showToast(getString(R.string.account_login_success));
        finish();
    }

    /**
     * Inner non-static class, so its callbacks can reach tvGetVerifyCode and getString of the
     * enclosing activity.
     */
    class TimeCount extends CountDownTimer {

        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetVerifyCode.setClickable(false);
            // Integer division turns the remaining milliseconds into whole seconds, e.g. 45500 ms
            // shows 45. The link stays unclickable while ticks arrive.
            tvGetVerifyCode.setText(String.format(getString(R.string.account_get_code_countdown), millisUntilFinished / 1000 + ""));
        }

        @Override
        public void onFinish() {
            tvGetVerifyCode.setText(R.string.account_retry_get_code);
            // The link becomes clickable again only after the full minute, which is what allows
            // another sendCode.
            tvGetVerifyCode.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks so they do not touch the views after the activity is
        // gone; it runs before super.onDestroy.
        time.cancel();
        time = null;
        super.onDestroy();
    }
}
