/*
 * Registers a user by phone number and SMS verification code. The get-code tap runs sendCode,
 * which asks the presenter to send a code. On success, onSendCodeView starts a 60-second countdown
 * that keeps the button unclickable. The register tap runs phoneRegist, which checks phone, code
 * and the protocol checkbox in that order, then sends an AccountRegister that carries the app's
 * location info. onPhoneRegistView stores the login, hands the token to the net client and posts a
 * RefreshLoginView event. It then closes this screen and opens the set-password screen.
 */
package cn.evsafen.app.account.component.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import cn.evsafen.app.common.event.RefreshLoginView;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.util.ViewUtils;
import cn.evsafen.app.common.widget.ClearEditText;
import cn.evsafen.app.launcher.NfbApplication;

import org.greenrobot.eventbus.EventBus;

public class AccountRegisterActivity extends BaseActivity implements AccountView.RegistView {
    @BindView(R.id.tbar_account_register)
    Toolbar tBarAccountRegister;
    @BindView(R.id.tv_nav_register)
    TextView tvNavRegister;
    @BindView(R.id.et_username)
    ClearEditText etUsername;
    @BindView(R.id.tv_get_verify_code)
    TextView tvGetVerifyCode;
    @BindView(R.id.et_verify_code)
    ClearEditText etVerifyCode;
    @BindView(R.id.tv_select_protocol)
    TextView tvSelectProtocol;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_close)
    TextView tvClose;
    private AccountPresenter presenter;
    private TimeCount time;
    /**
     * Toggled only by tapping tv_select_protocol. Registration is refused while it is false.
     */
    private boolean isSelectProtocol = false;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_register;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tBarAccountRegister);

        presenter = new AccountPresenter(this);
        // 60000 ms in total with 1000 ms ticks, so the label counts down 60 seconds. The countdown
        // is started only from onSendCodeView.
        time = new TimeCount(60000, 1000);

    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

    }


    @OnClick({R.id.tv_close, R.id.tv_get_verify_code, R.id.tv_select_protocol, R.id.tv_register, R.id.tv_nav_register, R.id.tv_protocol})
    public void onViewClicked(View view) {
        // A tap that ViewUtils.isDoubleClick reports as a double click is ignored. This keeps a
        // fast second tap from sending a second code or registration request.
        if (ViewUtils.isDoubleClick(view)) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_nav_register:
            case R.id.tv_close:
                onBackPressed();
                break;
            case R.id.tv_get_verify_code:
                sendCode();
                break;
            // Each tap flips the flag and swaps the left icon. For example, unchecked becomes
            // checked with account_protocol_checked, and a second tap returns to unchecked.
            case R.id.tv_select_protocol:
                Drawable drawable;
                if (!isSelectProtocol) {
                    isSelectProtocol = true;
                    drawable = ContextCompat.getDrawable(this, R.drawable.account_protocol_checked);
                } else {
                    isSelectProtocol = false;
                    drawable = ContextCompat.getDrawable(this, R.drawable.account_protocol_unchecked);
                }
                // setCompoundDrawables draws using the drawable's own bounds. Without setBounds
                // the icon would have zero size and not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSelectProtocol.setCompoundDrawables(drawable, null, null, null);
                break;
            case R.id.tv_register:
                phoneRegist();
                break;
            // Opens the user service agreement through AccountPresentationActivity with the
            // SERVICE_CONTRACT key.
            case R.id.tv_protocol:
                AccountPresentationActivity.startActivity(this, AccountPresentationActivity.SERVICE_CONTRACT);
                break;
        }
    }

    /**
     * 手机注册
     */
    private void phoneRegist() {
        // Only emptiness is checked, in the order phone, code, protocol. The toast names the first
        // failing check, and no request is sent.
        String phone = etUsername.getText().toString();
        String code = etVerifyCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.account_phone_cannot_empty));
        } else if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.account_code_cannot_empty));
        } else if (!isSelectProtocol) {
            showToast(getString(R.string.account_user_protocol_not_select));
        } else {
            checkNetAvailable();
            showLoadingDialog();
            AccountRegister accountRegister = new AccountRegister(phone, code);
            // The request carries whatever NfbApplication.mapLocationInfo holds at the moment of
            // the tap.
            accountRegister.setMapLocationInfo(NfbApplication.mapLocationInfo);
            presenter.phoneRegist(accountRegister);
        }
    }


    /**
     * Needs only a non-empty phone. The nation code sent with it is fixed at 86.
     */
    private void sendCode() {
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
        // The countdown, and so the disabling of the button, begins only after the send succeeds.
        time.start();
    }

    @Override
    public void onPhoneRegistView(AccountInfo accountInfo) {
        cancelLoadingDialog();
        showToast(getString(R.string.account_login_success));
        // Login state is stored first, then the token goes to NetClientManager. After that,
        // RefreshLoginView with value 3 is posted for EventBus subscribers.
        LoginStatus.getInstance(this).login(accountInfo);

        NetClientManager.getInstance().setToken(accountInfo.getToken());
        EventBus.getDefault().post(new RefreshLoginView(3));
        // finish() does not stop this method, so the set-password screen is still started from
        // this context.
        finish();
        //注册成功进入到设置密码界面
        AccountSetPasswordActivity.startActivity(this);
    }


    /**
     * An inner, non-static class so it can reach tvGetVerifyCode. onTick disables the label and
     * shows the seconds left; onFinish restores the retry text and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetVerifyCode.setClickable(false);
            // Integer division turns milliseconds into whole seconds. For example, 45800 ms
            // becomes "45".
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
        // Cancelling stops pending ticks from touching the views after the screen is gone.
        time.cancel();
        time = null;
        super.onDestroy();
    }
}
