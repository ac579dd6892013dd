/*
 * Lists information-collection categories and opens either one category's management screen or,
 * through a category picker dialog, the screen for adding a new entry. Category rows get their
 * click listeners at startup from ids looked up by name, and the picker is built once and then
 * reused.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.dialog.InfoCollectCatSelectDialog;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.ResourceUtil;
import cn.evsafen.app.common.util.StatusBarUtil;

public class AccountInformationAcquistionActivity extends BaseActivity {

    /**
     * Request code for the add screen started from the picker.
     */
    private static final int REQ_ACQUISTION_ADD = 8000;
    @BindView(R.id.tbar_account_acquistion)
    Toolbar tbarAccountAcquistion;
    private InfoCollectCatSelectDialog infoCollectCatSelectDialog;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountInformationAcquistionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_information_acquisition;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountAcquistion);
        initView();
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

    }

    private void initView() {
        // Covers categories 1 and 3 to 6; the layout must define ll_activity_info_collect_cat with
        // each of those numbers, since a missing id makes findViewById return null and setting the
        // listener then throws.
        for (int i = 1; i <= 6; i++) {
            // 跳过类型2
            if (i == 2) continue;
            // 获取指定的类型
            String name = "ll_activity_info_collect_cat" + i;
            int resID = ResourceUtil.getResourcesId(this, "id", name);
            LinearLayout linearLayout = findViewById(resID);
            // The lambda needs an effectively final copy of the loop index.
            int finalI = i;
            linearLayout.setOnClickListener(v -> AccountAcquistionManagementActivity.startActivity(this, finalI));
        }
    }

    @OnClick({R.id.tv_nav_back, R.id.bt_new_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.bt_new_add:
                // The dialog and its listener are created on the first tap and kept for all later
                // taps.
                if (infoCollectCatSelectDialog == null) {
                    infoCollectCatSelectDialog = new InfoCollectCatSelectDialog();
                    infoCollectCatSelectDialog.setOnSelectItemClickListener(clickType -> {
                        // The picked type goes to the add screen, which is started for result with
                        // REQ_ACQUISTION_ADD.
                        infoCollectCatSelectDialog.dismiss();
                        Intent intent = AccountAcquistionManagementAddActivity.getIntent(this, clickType);
                        startActivityForResult(intent, REQ_ACQUISTION_ADD);
                    });
                }
                // getDialog is null before the first show; the check keeps a second tap from
                // showing the dialog again while it is still open.
                if (infoCollectCatSelectDialog.getDialog() == null || !infoCollectCatSelectDialog.getDialog().isShowing()) {
                    infoCollectCatSelectDialog.show(getSupportFragmentManager(), null);
                }
                break;
            default:
                break;
        }
    }
}
