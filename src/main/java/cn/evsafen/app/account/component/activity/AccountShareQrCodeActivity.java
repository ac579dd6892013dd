/*
 * Shows the logged-in user's share QR code with avatar, nickname and mobile, and lets the user
 * pass it on through ShareActivity. onInitial builds shareUrl from the uid and hides the body.
 * onProcessLogic posts shareUrl to the server, whose reply fills accountInfo and the views and
 * then reveals the body. dataLoadCompleted gates the share button, so accountInfo is read only
 * after a successful load.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountApiPresenter;
import cn.evsafen.app.account.entities.UserDetailEntity;
import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.activity.ShareActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.util.GsonUtil;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.PojoConvertUtil;
import cn.evsafen.app.common.util.StatusBarUtil;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.HashMap;
import java.util.Map;

public class AccountShareQrCodeActivity extends BaseActivity {

    @BindView(R.id.tbar_account_share_qrcode)
    Toolbar tbarAccountShareQrcode;
    @BindView(R.id.ll_body_box)
    LinearLayout llBodyBox;
    @BindView(R.id.iv_avatar)
    CircularImageView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;

    private AccountApiPresenter apiPresenter;
    /**
     * Registration address ending in the logged-in uid; it is sent to the server and later shared
     * as the link.
     */
    private String shareUrl;
    /**
     * Null until a response parses; the share click reads it only after dataLoadCompleted is true.
     */
    private AccountInfo accountInfo;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountShareQrCodeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_share_qrcode;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle bundle, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountShareQrcode);
        apiPresenter = new AccountApiPresenter(this, this);
        Integer userId = LoginStatus.getInstance(this).getUid();
        shareUrl = "http://portal.example/spweb/share/register/?parentId=" + userId;
        // INVISIBLE hides the body but keeps its space until data arrives.
        llBodyBox.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        dataLoadCompleted = false;
        showLoadingDialog();
        onLoadData();
    }

    private void onLoadData() {
        String url = "http://api.portal.example/group-app/user/share/qrcode";
        Map<String, Object> params = new HashMap<>();
        // The server receives the link to encode; the address field of its reply is then used as
        // the QR image location.
        params.put("url", shareUrl);
        apiPresenter.post(url, params, result -> {
            cancelLoadingDialog();
            L.d("get json: " + result);
            try {
                UserDetailEntity entity = GsonUtil.GsonToBean(result, UserDetailEntity.class);
                accountInfo = PojoConvertUtil.convertPojo(entity.getData(), AccountInfo.class);

                ImageLoader.getInstance().loadImage(accountInfo.getAvatar(), ivAvatar, R.drawable.default_avatar);
                // The address field is loaded as the QR image, with a square placeholder shown in
                // its place until it loads.
                ImageLoader.getInstance().loadImage(accountInfo.getAddress(), ivQrcode, R.drawable.default_picture_square);

                tvNickname.setText(accountInfo.getNickName());
                tvMobile.setText(accountInfo.getMobile());
                // The flag and the visible body are set last, so any exception above leaves the
                // body hidden and the share button inert.
                dataLoadCompleted = true;
                llBodyBox.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                // Inside a lambda, this still means the activity, so no outer-class qualifier is
                // needed here.
                Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick({R.id.tv_nav_back, R.id.btn_qrcode})
    public void onViewClicked(View view) {
        // Back always works. The share button acts only after a successful load, which keeps
        // accountInfo non-null where it is used.
        if (dataLoadCompleted || view.getId() == R.id.tv_nav_back) {
            switch (view.getId()) {
                case R.id.tv_nav_back:
                    finish();
                    break;
                case R.id.btn_qrcode:
                    // The QR image address doubles as the share picture, and shareUrl serves as
                    // the shared link.
                    ShareActivity.startActivity(this, getString(R.string.app_name), "分享二维码", accountInfo.getAddress(), shareUrl);
                    break;
            }
        }
    }
}
