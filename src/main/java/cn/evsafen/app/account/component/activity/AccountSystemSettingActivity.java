/*
 * Runs the account system-settings screen. It shows the image-cache size and app version, lets the
 * user log out, clear the image cache or dial the support number after confirming, and opens the
 * password, push, upgrade and about screens. A single CommonConfirmDialog, built in onInitial,
 * serves all three confirmations, so each click handler rebinds its confirm listener and text
 * before showing it. Confirming logout clears the login state and network token, posts a
 * RefreshLoginView event, tears down messaging SDK state, and closes the screen with an OK result
 * whose extra is "logout".
 */
package cn.evsafen.app.account.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.dialog.AccountClearCacheDialog;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.event.RefreshLoginView;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.util.GlideCacheHelper;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.util.Utils;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.ui.SDKCoreHelper;

import org.greenrobot.eventbus.EventBus;

public class AccountSystemSettingActivity extends BaseActivity {

    /**
     * Extra key in the result intent; logout() stores "logout" under it so a caller that started
     * this screen for a result can tell a logout happened.
     */
    public static final String PARAMS_SYSTEM_SETTING_RESULT = "params:systemSettingResult";

    @BindView(R.id.tv_telephone_number)
    TextView tvTelephoneNumber;
    @BindView(R.id.btn_logout)
    TextView btnLogout;
    @BindView(R.id.tbar_account_system_setting)
    Toolbar tbarAccountSystemSetting;
    @BindView(R.id.tv_version_no)
    TextView tvVersionNo;
    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;

    /**
     * Created lazily on the first confirmed clear and reused on later ones.
     */
    private AccountClearCacheDialog clearCacheDialog;
    /**
     * Set once a clear finishes and never reset in this instance, so a later confirmed clear only
     * shows the "no cache" toast.
     */
    private boolean isClearCache;
    private CommonConfirmDialog commonConfirmDialog;


    /**
     * With SINGLE_TOP plus CLEAR_TOP, an existing instance in the task has the activities above it
     * removed and receives the intent instead of being recreated.
     */
    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountSystemSettingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * Same intent as startActivity builds, for callers that use startActivityForResult to read
     * PARAMS_SYSTEM_SETTING_RESULT.
     */
    public static Intent getIntent(Context context) {
        Intent i = new Intent(context, AccountSystemSettingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_system_setting;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        //状态栏透明和间距处理
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountSystemSetting);

        // The one confirm dialog for the screen is centered and preset for logout; each click case
        // replaces the listener and text, because the dialog keeps whatever was bound last.
        commonConfirmDialog = new CommonConfirmDialog(this, R.style.Dialog_full);
        Window dialogWaCoinWindow = commonConfirmDialog.getWindow();

        commonConfirmDialog.setOnClickListener(() -> {
            commonConfirmDialog.dismiss();
            logout();
        });

        WindowManager.LayoutParams dialogWaCoinWindowLp = dialogWaCoinWindow.getAttributes();
        commonConfirmDialog.getWindow().setAttributes(dialogWaCoinWindowLp);
        dialogWaCoinWindow.setGravity(Gravity.CENTER);
        commonConfirmDialog.setContentText("是否确定退出当前登录账号？");
        // Cache size is read only at setup; after a clear, the label is set to the zero string
        // rather than measured again.
        String cacheSize = GlideCacheHelper.getInstance().getCacheSize(this);
        tvCacheSize.setText(cacheSize);
        tvVersionNo.setText("V" + Utils.getVersionName(this));
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // Logged-out users keep the button's layout visibility, so logout is offered only when
        // logged in.
        if (LoginStatus.getInstance(this).isLogin()) {
            btnLogout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.btn_logout, R.id.ll_change_pwd, R.id.ll_clear_cache, R.id.ll_message_notice,
            R.id.ll_customer_telephone, R.id.ll_version_upgrades, R.id.ll_about_us, R.id.tv_nav_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_logout:
                // Rebinds logout here because an earlier clear-cache or dial click may have left
                // its own listener on the shared dialog.
                commonConfirmDialog.setOnClickListener(() -> {
                    commonConfirmDialog.dismiss();
                    logout();
                });
                commonConfirmDialog.setContentText("是否确定退出当前登录账号？");
                commonConfirmDialog.show();
                break;
            case R.id.ll_change_pwd:
                AccountChangePasswordActivity.startActivity(this);
                break;
            case R.id.ll_clear_cache:
                commonConfirmDialog.setOnClickListener(() -> {
                    commonConfirmDialog.dismiss();
                    if (isClearCache) {      //防止重复清理出现弹窗操作
                        showToast(getString(R.string.account_not_cache));
                    } else {
                        // A single AccountClearCacheDialog is kept so that repeated confirms do
                        // not stack new fragments.
                        if (clearCacheDialog == null) {
                            clearCacheDialog = new AccountClearCacheDialog();
                        }
                        // Skips show() when the dialog is already on screen, so the same fragment
                        // is not added twice.
                        if (clearCacheDialog.getDialog() == null || !clearCacheDialog.getDialog().isShowing()) {
                            clearCacheDialog.show(getSupportFragmentManager(), null);
                        }

                        // On finish it dismisses, sets isClearCache so the next confirm only
                        // toasts, and shows the zero size.
                        clearCacheDialog.setOnClearCacheFinishListener(() -> {
                            clearCacheDialog.dismiss();
                            isClearCache = true;
                            showToast(getString(R.string.account_clear_cache_finish));
                            tvCacheSize.setText(R.string.account_zero_mb);
                        });
                    }
                });
                commonConfirmDialog.setContentText("是否确定清理缓存？");
                commonConfirmDialog.show();
                break;
            case R.id.ll_message_notice:
                AccountSystemSettingPushActivity.startActivity(this);
                break;
            case R.id.ll_customer_telephone:
                commonConfirmDialog.setOnClickListener(() -> {
                    commonConfirmDialog.dismiss();
                    // The number comes from the displayed label, and ACTION_DIAL only opens the
                    // dialer prefilled with it; no call is placed.
                    String phoneNumber = (String) tvTelephoneNumber.getText();
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
                });
                commonConfirmDialog.setContentText("是否确定拨打客服热线？");
                commonConfirmDialog.show();
                break;
            case R.id.ll_version_upgrades:
                AccountVersionUpgradesActivity.startActivity(this);
                break;
            case R.id.ll_about_us:
                AccountAboutUsActivity.startActivity(this);
                break;
            case R.id.tv_nav_back:
                finish();
                break;
            default:
        }
    }

    /**
     * Local login state and token are cleared before the event is posted, so views refreshing on
     * RefreshLoginView(4) see the logged-out state. setResult must come before onBackPressed so
     * the caller receives the "logout" extra.
     */
    private void logout() {
        LoginStatus.getInstance(this).logout();
        NetClientManager.getInstance().cleanToken();
        EventBus.getDefault().post(new RefreshLoginView(4));
        handleLogout(false);
        Intent i = new Intent();
        i.putExtra(AccountSystemSettingActivity.PARAMS_SYSTEM_SETTING_RESULT, "logout");
        setResult(Activity.RESULT_OK, i);
        onBackPressed();
    }

    /**
     * Exceptions are printed and swallowed, so a failing SDK teardown does not stop logout() from
     * setting the result and closing. It also resets the static photoUrl and the SDK cacheMap.
     */
    private void handleLogout(boolean isNotice) {
        try {
            CCPAppManager.clearActivity();
            SDKCoreHelper.logout(isNotice);
            NfbApplication.photoUrl = "";
            SDKCoreHelper.getInstance().cacheMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
