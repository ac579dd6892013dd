/*
 * Lets the user type feedback and submit it through AccountPresenter, which reports back through
 * onFeedback. The presenter is created in onProcessLogic, and until then the submit button does
 * nothing. An empty or whitespace-only message is rejected with a toast before any request is
 * made. A successful callback shows a success toast and closes the screen; a failed one keeps it
 * open so the text can be sent again.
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
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.StatusBarUtil;

public class AccountFeedbackActivity extends BaseActivity implements AccountView.FeedbackView {

    @BindView(R.id.tbar_account_feedback)
    Toolbar tbarAccountFeedback;

    @BindView(R.id.et_feedback)
    EditText etFeedback;

    private AccountPresenter mPresenter;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountFeedbackActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_feedback;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountFeedback);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // The presenter receives this activity as its FeedbackView, and that is how onFeedback
        // gets called.
        mPresenter = new AccountPresenter(this);
    }


    @OnClick({R.id.tv_nav_back, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.btn_commit:
                // Trimming first means a message of only spaces counts as empty.
                String msg = etFeedback.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    showToast(getString(R.string.feedback_empty));
                } else {
                    if (mPresenter != null) {
                        mPresenter.commitFeedback(msg, this);
                    }
                }
                break;
        }
    }

    @Override
    public void onFeedback(boolean state) {
        // false keeps the activity and the typed text so the user can retry; true finishes after
        // the toast.
        if (!state) {
            showToast(getString(R.string.feedback_error));
        } else {
            showToast(getString(R.string.feedback_success));
            finish();
        }
    }
}
