/*
 * Shows a share sheet. startActivity packs title, description, image url and link into the intent,
 * and onIntentExtras reads them back into fields before any click uses them. WeChat and QQ hand
 * those fields to PlatformManager with this activity as callback; success shows a toast and
 * closes, while failure shows a toast with the message and leaves the sheet open for another try
 * or cancel. Copy puts the link on the clipboard, shows a toast and closes.
 */
package cn.evsafen.app.common.component.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import cn.evsafen.app.R;

import com.caijia.social.api.PlatformManager;

/**
 * 分享: a sheet over the calling screen that shares a link (title, description, image) to WeChat
 * or QQ, or copies it.
 */
public class ShareActivity extends BaseActivity implements PlatformManager.Callback {

    /**
     * Extra keys shared by startActivity and onIntentExtras; a key that differs between them
     * leaves the field null.
     */
    private static final String PARAMS_TITLE = "params:shareTitle";
    private static final String PARAMS_DESCRIPTION = "params:shareDescription";
    private static final String PARAMS_IMAGE_URL = "params:shareImageUrl";
    private static final String PARAMS_URL = "params:shareUrl";

    private String title;
    private String description;
    private String imageUrl;
    private String url;

    public static void startActivity(Context context, String title, String description, String imageUrl, String url) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(PARAMS_TITLE, title);
        intent.putExtra(PARAMS_DESCRIPTION, description);
        intent.putExtra(PARAMS_IMAGE_URL, imageUrl);
        intent.putExtra(PARAMS_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_share;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        title = extras.getString(PARAMS_TITLE);
        description = extras.getString(PARAMS_DESCRIPTION);
        imageUrl = extras.getString(PARAMS_IMAGE_URL);
        url = extras.getString(PARAMS_URL);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        apiIsShowLoading = false;
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
    }

    @OnClick({R.id.ll_share_wechat, R.id.ll_share_qq, R.id.ll_share_copy, R.id.tv_share_cancel, R.id.v_share_outside})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_share_wechat:
                // The share call takes url before imageUrl, the reverse of startActivity's
                // parameter order.
                PlatformManager.getInstance().share(this, PlatformManager.WECHAT, title, description, url, imageUrl, this);
                break;
            case R.id.ll_share_qq:
                PlatformManager.getInstance().share(this, PlatformManager.QQ, title, description, url, imageUrl, this);
                break;
            case R.id.ll_share_copy:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is labelled with the title, but its text is the link alone.
                cm.setPrimaryClip(ClipData.newPlainText(title, url));
                showToast(getString(R.string.common_share_copied));
                finish();
                break;
            // Reached by the cancel button and by the outside area, both bound in @OnClick, so
            // either one closes the sheet without sharing.
            default:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(int platform, String result) {
        showToast(getString(R.string.common_share_success));
        finish();
    }

    @Override
    public void onFailure(int platform, String message) {
        // No finish here, so the sheet stays open after a failed share.
        showToast(getString(R.string.common_share_failure) + message);
    }
}
