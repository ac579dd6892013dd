/*
 * Signs the user in by password or by SMS code, with an image-code row the server can ask for, and
 * links to registration and password recovery. The login button dispatches on loginMode, which the
 * switch link toggles between password and code and the presenter's image-code callback moves to
 * image mode. Each request checks the username field first, then reports back through the
 * AccountView.UserLoginView callbacks implemented here. A successful login stores the session,
 * sets the network token, posts a login event, registers the user with the IM SDK and closes the
 * screen. A 60-second countdown disables the get-code button after a code is sent.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.account.model.AccountLogin;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.event.RefreshLoginView;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.util.ToastManager;
import cn.evsafen.app.common.util.TransitionCompat;
import cn.evsafen.app.common.widget.ClearEditText;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.common.utils.ECPreferenceSettings;
import cn.evsafen.app.ytx.common.utils.ECPreferences;
import cn.evsafen.app.ytx.common.utils.FileAccessor;
import cn.evsafen.app.ytx.core.ClientUser;
import cn.evsafen.app.ytx.ui.SDKCoreHelper;

import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;

import org.greenrobot.eventbus.EventBus;

public class AccountLoginActivity extends BaseActivity implements AccountView.UserLoginView {

    /**
     * Values of loginMode; a tap on tv_login runs the matching login method.
     */
    private static final int PSW_LOGIN = 0;
    private static final int CODE_LOGIN = 1;
    private static final int IMAGE_CODE_LOGIN = 2;

    private boolean isCodeLogin = true;
    private AccountPresenter presenter;
    private TimeCount time;
    /**
     * Starts in password mode; password and code modes swap through the switch link, and image
     * mode returns to password mode on the next switch.
     */
    private int loginMode = PSW_LOGIN;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_nav_register)
    TextView tvNavRegister;
    @BindView(R.id.et_username)
    ClearEditText etUsername;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.tv_switch_login_method)
    TextView tvSwitchLoginMethod;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.et_verify_code)
    ClearEditText etVerifyCode;
    @BindView(R.id.tv_get_verify_code)
    TextView tvGetVerifyCode;
    @BindView(R.id.rl_code)
    RelativeLayout rlCode;
    @BindView(R.id.tbar_account_login)
    Toolbar tBarAccountLogin;
    @BindView(R.id.et_img_code)
    ClearEditText etImgCode;
    @BindView(R.id.tv_change_code)
    TextView tvChangeCode;
    @BindView(R.id.iv_image_code)
    ImageView ivImageCode;
    @BindView(R.id.rl_img_code)
    RelativeLayout rlImgCode;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountLoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_login;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        // 设置状态栏
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tBarAccountLogin);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // The presenter and the countdown are created here, so onViewClicked and onDestroy rely on
        // this having run first.
        presenter = new AccountPresenter(this);
        // 60 seconds in total with a tick each second.
        time = new TimeCount(60 * 1000, 1000);
    }

    @OnClick({R.id.tv_nav_register, R.id.tv_login, R.id.tv_forget_password, R.id.tv_switch_login_method, R.id.tv_change_code, R.id.tv_get_verify_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_register:
                Intent intent = new Intent(this, AccountRegisterActivity.class);
                // Shared-element transitions need API 21; the register link, title and logo are
                // paired with named transitions, and older versions start the screen plainly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                            TransitionCompat.createSafeTransitionParticipants(this, false,
                                    new Pair<View, String>(tvNavRegister, getString(R.string.register_transition_register)),
                                    new Pair<View, String>(tvTitle, getString(R.string.register_transition_login)),
                                    new Pair<View, String>(ivLogo, getString(R.string.register_transition_logo))
                            ));
                    ActivityCompat.startActivity(this, intent, compat.toBundle());
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.tv_login:
                switch (loginMode) {
                    case PSW_LOGIN:
                        pwdLogin();
                        break;
                    case CODE_LOGIN:
                        codeLogin();
                        break;
                    case IMAGE_CODE_LOGIN:
                        imageCodeLogin();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_forget_password:
                AccountForgetPasswordActivity.startActivity(this);
                break;
            case R.id.tv_switch_login_method:
                // The password field becomes INVISIBLE and keeps its space, while the code row is
                // GONE when hidden, so the layout height differs between modes.
                if (loginMode == PSW_LOGIN) {
                    tvSwitchLoginMethod.setText(getString(R.string.account_login_user));
                    etPassword.setVisibility(View.INVISIBLE);
                    rlCode.setVisibility(View.VISIBLE);
                    loginMode = CODE_LOGIN;
                } else {
                    // Also reached from image mode, which lands back in password mode.
                    tvSwitchLoginMethod.setText(getString(R.string.account_code_login));
                    etPassword.setVisibility(View.VISIBLE);
                    rlCode.setVisibility(View.GONE);
                    loginMode = PSW_LOGIN;
                }
                break;
            case R.id.tv_change_code:
                sendImageCode();
                break;
            case R.id.tv_get_verify_code:
                sendCode();
                break;
            default:
                break;
        }
    }

    /**
     * 图形验证码
     */
    private void imageCodeLogin() {

    }

    private void sendImageCode() {
        String userName = etUsername.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastManager.getInstance(this).showToast(getString(R.string.account_username_cannot_empty));
            return;
        }
        checkNetAvailable();
        showLoadingDialog();
        showToast("发送图形验证码");
    }

    /**
     * The username field doubles as the phone number and the country code is fixed at 86; success
     * arrives in onSendCodeView, which starts the countdown.
     */
    private void sendCode() {
        String phone = etUsername.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.account_phone_cannot_empty));
            return;
        }
        Integer nationCode = 86;
        checkNetAvailable();
        showLoadingDialog();
        presenter.sendLoginCode(nationCode, phone);
    }

    /**
     * The SMS code travels in the password slot of AccountLogin with type "SMS"; both login paths
     * share presenter.phoneLogin and land in onUserLoginView.
     */
    private void codeLogin() {
        String userName = etUsername.getText().toString();
        String pwd = etVerifyCode.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast(getString(R.string.account_username_cannot_empty));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.account_code_cannot_empty));
            return;
        }
        checkNetAvailable();
        showLoadingDialog();
        AccountLogin accountLogin = new AccountLogin(userName, pwd, "SMS");
        presenter.phoneLogin(accountLogin);
    }

    private void pwdLogin() {
        String userName = etUsername.getText().toString();
        String pwd = etPassword.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastManager.getInstance(this).showToast(getString(R.string.account_username_cannot_empty));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastManager.getInstance(this).showToast(getString(R.string.account_psw_cannot_empty));
            return;
        }
        checkNetAvailable();
        showLoadingDialog();
        // Same request as in codeLogin but typed "PWD".
        AccountLogin accountLogin = new AccountLogin(userName, pwd, "PWD");
        presenter.phoneLogin(accountLogin);
    }

    @Override
    public void onUserLoginView(AccountInfo accountInfo) {
        cancelLoadingDialog();
        // A null result counts as failure; the loading dialog is closed in both cases.
        if (accountInfo == null) {
            showToast(getString(R.string.account_login_failure));
        } else {
            // On success the typed username becomes the stored mobile before the session is saved,
            // the token set and the event posted.
            showToast(getString(R.string.account_login_succes));
            // 手机号
            accountInfo.setMobile(etUsername.getText().toString());
            // 保存新的信息
            LoginStatus.getInstance(this).login(accountInfo);
            // 设置token
            NetClientManager.getInstance().setToken(accountInfo.getToken());
            // 发送登录事件
            EventBus.getDefault().post(new RefreshLoginView(2));
            // A failure while saving the SDK user is only logged; the screen still closes and the
            // app session stays saved.
            try {
                saveAccount(accountInfo);
            } catch (InvalidClassException e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Builds the IM SDK user keyed by the mobile number, with the app key and token from
     * FileAccessor and normal auth, makes it the current client user, stores it for automatic
     * registration and then initialises the SDK; the declared InvalidClassException goes to
     * onUserLoginView.
     */
    private void saveAccount(AccountInfo accountInfo) throws InvalidClassException {
        ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;
        String appKey = FileAccessor.getAppKey();
        String token = FileAccessor.getAppToken();
        String mobile = accountInfo.getMobile();
        String voippass = "";
        ClientUser user = new ClientUser(mobile);
        user.setUserId(mobile);
        user.setUserName(accountInfo.getNickName());
        user.setAppToken(token);
        user.setAppKey(appKey);
        user.setPassword(voippass);
        user.setLoginAuthType(mLoginAuthType);
        CCPAppManager.setClientUser(user);
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, user.toString(), true);
        // 初始化SDK
        SDKCoreHelper.init(this);
    }


    /**
     * 获取验证码成功
     *
     * @param msg
     */
    @Override
    public void onSendCodeView(String msg) {
        // The countdown starts only after the server confirms that the code was sent.
        cancelLoadingDialog();
        showToast(msg);
        time.start();
    }

    /**
     * 显示图形验证码
     *
     * @param msg
     */
    @Override
    public void onShowImageCodeView(String msg) {
        // Switches tv_login to the image-code handler and reveals the image-code row.
        loginMode = IMAGE_CODE_LOGIN;
        cancelLoadingDialog();
        showToast(msg);
        rlImgCode.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSendImageCodeView(String data) {
        showToast("成功啦");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event is consumed and handled by onBackPressed; repeated events fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the countdown does not touch views after the screen is gone.
        time.cancel();
        time = null;
        super.onDestroy();
    }

    /**
     * Inner class so it can reach tvGetVerifyCode and getString directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Enables the button again with a retry label once the 60 seconds end.
            tvGetVerifyCode.setText(R.string.account_retry_get_code);
            tvGetVerifyCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Keeps the button disabled on each tick; seconds are whole numbers, so 59999 ms
            // remaining shows as 59.
            tvGetVerifyCode.setClickable(false);
            tvGetVerifyCode.setText(String.format(getString(R.string.account_get_code_countdown), String.valueOf(millisUntilFinished / 1000)));
        }
    }
}
