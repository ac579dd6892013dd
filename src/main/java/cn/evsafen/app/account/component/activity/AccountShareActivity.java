/*
 * Menu screen with four ways to share the app: a QR code screen, a face-to-face registration
 * screen, a list of friends already shared with, and a registration link handed to ShareActivity.
 * It keeps no state of its own; each click either finishes the activity or starts another one.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.activity.ShareActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.util.StatusBarUtil;

public class AccountShareActivity extends BaseActivity {

    @BindView(R.id.tbar_account_share)
    Toolbar tbarAccountShare;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountShareActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance forward and closes what sits above
        // it, rather than stacking a duplicate.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_share;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle bundle, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountShare);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_nav_back, R.id.ll_share_ewm, R.id.ll_share_friends, R.id.ll_share_link, R.id.ll_face})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.ll_share_ewm:
                AccountShareQrCodeActivity.startActivity(this);
                break;
            case R.id.ll_face:
                AccountShareFaceActivity.startActivity(this);
                break;
            case R.id.ll_share_friends:
                AccountShareFriendsActivity.startActivity(this);
                break;
            case R.id.ll_share_link:
                // The link ends with the parentId query key, and the logged-in uid is appended as
                // its value, e.g. uid 42 gives ...parentId=42. AccountShareQrCodeActivity builds
                // the same address for its QR code.
                String url = "http://portal.example/spweb/share/register/?parentId=";
                Integer userId = LoginStatus.getInstance(this).getUid();
                url = url + userId;
                // ShareActivity receives the app name as title, a fixed caption, an icon image
                // address and the finished link.
                ShareActivity.startActivity(this, getString(R.string.app_name), "分享注册链接", "http://portal.example/spweb/share/icon/wxshare.png", url);
                break;
        }
    }
}
