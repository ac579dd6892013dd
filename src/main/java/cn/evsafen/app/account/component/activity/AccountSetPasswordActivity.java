/*
 * Lets the user choose a password by typing it twice, sends it through AccountPresenter, then
 * opens HomeActivity. A skip link opens HomeActivity without setting anything. onInitial styles
 * the status bar, moves the toolbar below it and creates the presenter that doneAction later uses,
 * so doneAction relies on onInitial having run first.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.ClearEditText;
import cn.evsafen.app.home.component.activity.HomeActivity;

public class AccountSetPasswordActivity extends BaseActivity {

    @BindView(R.id.tbar_account_set_password)
    Toolbar tbarAccountSetPassword;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.et_repeat_password)
    ClearEditText etRepeatPassword;

    private AccountPresenter presenter;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountSetPasswordActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and closes the
        // activities above it, instead of stacking a second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_set_password;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle bundle, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountSetPassword);
        // Held for the activity's lifetime; doneAction is its only user here.
        presenter = new AccountPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

    }

    @OnClick({R.id.btn_done, R.id.tv_nav_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                doneAction();
                break;
            case R.id.tv_nav_skip:
                HomeActivity.startActivity(this);
                break;
        }
    }

    private void doneAction() {
        // Both fields are trimmed before the checks, so surrounding spaces are ignored: "  abc "
        // and "abc" count as equal, and a field holding only spaces counts as empty.
        String newPassword = etPassword.getText().toString().trim();
        String repeatPassword = etRepeatPassword.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeatPassword)) {
            showToast(getString(R.string.account_psw_cannot_empty));
        } else if (!repeatPassword.equals(newPassword)) {
            showToast(getString(R.string.account_pwd_reset_differ));
        } else {
            // Reached only when both values are non-empty and equal, so sending either one is the
            // same. The anonymous callback calls super.onSuccess to keep the base handling. It
            // needs AccountSetPasswordActivity.this because plain this would be the callback
            // object.
            presenter.setPassword(repeatPassword, new PresenterCallbackImpl<Boolean>(this) {
                @Override
                public void onSuccess(Boolean data) {
                    super.onSuccess(data);
                    HomeActivity.startActivity(AccountSetPasswordActivity.this);
                }
            });
        }
    }

}
