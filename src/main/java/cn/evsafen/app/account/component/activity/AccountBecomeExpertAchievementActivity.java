/*
 * Lets the user enter or edit an achievement text and hands it back to the caller as an activity
 * result. The current text arrives as an extra, is read in onIntentExtras and placed in the input
 * in onProcessLogic; submitting returns the edited text under the same key with RESULT_OK, while
 * an empty input only shows a toast and keeps the screen open.
 */
package cn.evsafen.app.account.component.activity;

import android.app.Activity;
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
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.StatusBarUtil;

public class AccountBecomeExpertAchievementActivity extends BaseActivity {

    /**
     * One key serves both the incoming extra and the returned result, so the caller reads the text
     * back under the same constant it sent.
     */
    public static final String PARAMS_ACHIEVEMENT = "params:achievement";
    @BindView(R.id.et_achievement)
    EditText etAchievement;

    private String achievement = "";
    @BindView(R.id.tbar_account_become_expert_achievement)
    Toolbar tbarAccountBecomeExpertAchievement;

    /**
     * Starts the screen without asking for a result; getIntent below builds the same intent for a
     * caller that starts it for result and reads the returned text.
     */
    public static void startActivity(Context context, String achievement) {
        Intent i = new Intent(context, AccountBecomeExpertAchievementActivity.class);
        i.putExtra(PARAMS_ACHIEVEMENT, achievement);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    public static Intent getIntent(Context context, String achievement) {
        Intent i = new Intent(context, AccountBecomeExpertAchievementActivity.class);
        i.putExtra(PARAMS_ACHIEVEMENT, achievement);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_become_expert_achievement;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // A missing extra leaves the empty string, and onProcessLogic then skips the prefill.
        achievement = extras.getString(PARAMS_ACHIEVEMENT, "");
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountBecomeExpertAchievement);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(achievement)) {
            etAchievement.setText(achievement);
        }
    }

    @OnClick({R.id.tv_nav_back, R.id.btn_sumbit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.btn_sumbit:
                // This local shadows the field, so what is checked and returned is the current
                // input, not the text passed in.
                String achievement = etAchievement.getText().toString();
                if (TextUtils.isEmpty(achievement)) {
                    showToast(getString(R.string.user_expert_apply_achievement_empty_wrong));
                } else {
                    Intent i = new Intent();
                    i.putExtra(PARAMS_ACHIEVEMENT, achievement);
                    // RESULT_OK is set before closing; leaving through the back button calls
                    // finish without a result, so the caller then gets the default cancelled
                    // result.
                    setResult(Activity.RESULT_OK, i);
                    onBackPressed();
                }
                break;
        }
    }

}
