/*
 * Screen that shows the installed version name under a toolbar pushed below the translucent status
 * bar. It takes no extras, and its only working click is the back label.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.util.Utils;

public class AccountVersionUpgradesActivity extends BaseActivity {
    @BindView(R.id.tbar_account_version_upgrades)
    Toolbar tbarAccountVersionUpgrades;
    @BindView(R.id.tv_version_no)
    TextView tvVersionNo;

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an instance already in the task and closes the screens
     * above it, rather than opening another copy.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AccountVersionUpgradesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_version_upgrades;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle bundle, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);//透明状态栏
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        // Adds the status bar height as a top margin so the toolbar is not drawn under the
        // translucent status bar.
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountVersionUpgrades);

        // Prefixes the version name with "V", so a version name of 1.2.0 is shown as V1.2.0.
        tvVersionNo.setText("V" + Utils.getVersionName(this));
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
    }

    @OnClick({R.id.tv_nav_back, R.id.tv_update})
    public void onViewClicked(View view) {
        // Only the back label has a case here; any other bound view falls through to default and
        // does nothing.
        switch (view.getId()) {
        case R.id.tv_nav_back:
            this.finish();
            break;
        default:
            break;
        }
    }
}
