/*
 * Bottom bar of the meeting screen, with speech, video, share, users, chat and more buttons plus
 * an unread-chat badge. Clicks are forwarded to a BottomToolModel, and the public setters and show
 * methods let callers restyle buttons, show toasts and open dialogs. Camera and share menus are
 * created lazily, resized on orientation changes while showing, and report showing or closed to an
 * optional DialogStateListener.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;

public class BottomToolBar extends InterruptibleLinearLayout implements View.OnClickListener {

    /**
     * Counts above this show the max_unread_chat_msg string instead of a number: 100 unread shows
     * that string, while 99 still shows "99".
     */
    private static final int MAX_SHOW_UNREAD_MSG_COUNT = 99;
    // 话筒
    TextView speechTextView;
    // 摄像头
    TextView videoTextView;
    RelativeLayout videoContainer;
    // 演示
    TextView shareTextView;
    // 与会人员
    TextView usersTextView;
    // 聊天
    TextView chatTextView;
    // 更多
    TextView moreTextView;
    // 聊天消息提示视图
    private BadgeView unreadMsgTextView;

    private BottomToolModel bottomToolModel;
    private CamerasMenuDialog camerasMenuDialog;
    private ShareMenuDialog shareMenuDialog;

    private ViewState.ShareState shareState;

    private Context context;

    /**
     * Optional; notifyDialogState skips the call while it is null.
     */
    private DialogStateListener dialogStateListener;

    public interface DialogStateListener {
        public void onCameraOrShareDialogStateChanged(boolean showing);
    }

    /**
     * Time of the last main-speaker toast, used to hold back speech-state toasts for 500 ms after
     * it.
     */
    private long mainSpeakerToastShowTime = 0;

    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Views are bound in onFinishInflate rather than here, so this bar must be inflated from
        // XML; if created in code its view fields stay null.
        LayoutInflater.from(context).inflate(R.layout.main_bottom_toolbar, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initListeners();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        speechTextView = (TextView) findViewById(R.id.meeting_speech_textview);
        videoTextView = (TextView) findViewById(R.id.meeting_video_textview);
        videoContainer = (RelativeLayout) findViewById(R.id.layout_video);
        shareTextView = (TextView) findViewById(R.id.meeting_share_textview);
        usersTextView = (TextView) findViewById(R.id.meeting_users_textview);
        chatTextView = (TextView) findViewById(R.id.meeting_chat_textview);
        moreTextView = (TextView) findViewById(R.id.meeting_more_textview);
        // The badge is attached to the chat button and stays hidden until setUnreadMsgViewState
        // runs.
        unreadMsgTextView = new BadgeView(getContext(), chatTextView);
        unreadMsgTextView.setBadgePosition(6);
        unreadMsgTextView.hide();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        speechTextView.setOnClickListener(this);
        videoTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        usersTextView.setOnClickListener(this);
        chatTextView.setOnClickListener(this);
        moreTextView.setOnClickListener(this);
    }

    public void setCameraLayoutVisible(int visible) {
        videoContainer.setVisibility(visible);
    }

    public void setDialogStateListener(DialogStateListener l) {
        dialogStateListener = l;
    }

    @Override
    public void onClick(View v) {
        // Each button only forwards to the model; setBottomToolModel must be called first or these
        // calls throw NullPointerException.
        if (v.getId() == R.id.meeting_speech_textview) {
            bottomToolModel.dealSpeech();
        } else if (v.getId() == R.id.meeting_video_textview) {
            bottomToolModel.dealVideo();
        } else if (v.getId() == R.id.meeting_share_textview) {
            bottomToolModel.dealShare();
        } else if (v.getId() == R.id.meeting_users_textview) {
            bottomToolModel.dealUser();
        } else if (v.getId() == R.id.meeting_chat_textview) {
            bottomToolModel.dealChat();
        } else if (v.getId() == R.id.meeting_more_textview) {
            bottomToolModel.dealMore();
        }
    }

    public void setBottomToolModel(BottomToolModel bottomToolModel) {
        this.bottomToolModel = bottomToolModel;
    }

    /**
     * 显示申请主讲弹窗
     */
    public void showNormalMainSpeakerDialog() {
        ApplyMainDialog applyMainDialog = new ApplyMainDialog(context);
        // Sets has_main_operate as the message, though show still swaps in the give-up text if the
        // local user's application is pending.
        applyMainDialog.setMsgText(R.string.has_main_operate);
        applyMainDialog.show();
    }

    public void showShareMainSpeakerDialog() {
        ApplyMainDialog applyMainDialog = new ApplyMainDialog(context);
        applyMainDialog.show();
    }

    /**
     * 显示摄像头列表
     */
    public void showCameraMenu() {
        // Each show sends true to the state listener; the dismiss listener attached at creation
        // sends false, so the two calls pair up.
        getCamerasMenuDialog().show(ScreenUtils.isPortrait(context));
        notifyDialogState(true);
    }

    /**
     * 显示演示文件/桌面
     */
    public void showShareMenu() {
        getShareMenuDialog().show(ScreenUtils.isPortrait(context));
        notifyDialogState(true);
    }

    public void showSpeechStateToast(ViewState.SpeechState state) {
        // Speech toasts are dropped within 500 ms of a main-speaker toast: with a main-speaker
        // toast at 10000 ms, a speech toast at 10400 gives 400, which is not above 500, so it is
        // skipped, while one at 10600 is shown.
        if (System.currentTimeMillis() - mainSpeakerToastShowTime > 500) {
            ToastUtils.shortToast(state.getToastStrResId());
        }
    }

    public void showListenerNoPermissionToast() {
        ToastUtils.shortToast(R.string.wb_wbnoapplicationforpermissiontoattendSpeaker);
    }

    public void showReceiveVideoDisableToast() {
        ToastUtils.shortToast(R.string.reveive_video_disable_toast);
    }

    public void showMainSpeakerToast(ViewState.MainSpeakerState state) {
        mainSpeakerToastShowTime = System.currentTimeMillis();
        ToastUtils.shortToast(state.getToastResId());
    }

    /**
     * 设置话筒按键表现
     */
    public void setSpeechButtonState(ViewState.SpeechState speech) {
        setTextViewState(speech, this.speechTextView);
    }

    public void setVideoButtonView(ViewState.VideoState video) {
        setTextViewState(video, this.videoTextView);
    }

    public void setShareButtonState(ViewState.ShareState share) {
        // Kept so that isShareButtonSharingState can answer later; that returns false until a
        // share state has been set.
        this.shareState = share;
        setTextViewState(share, this.shareTextView);
    }

    public boolean isShareButtonSharingState() {
        return  shareState != null && shareState.isSharingState();
    }
    /**
     * 设置消息未读数目显示视图状态
     */
    public void setUnreadMsgViewState(int chatUnreadMsg) {
        if (chatUnreadMsg > MAX_SHOW_UNREAD_MSG_COUNT) {
            unreadMsgTextView.setText(getResources().getString(R.string.max_unread_chat_msg));
        } else {
            unreadMsgTextView.setText(String.valueOf(chatUnreadMsg));
        }
        unreadMsgTextView.show();
    }

    /**
     * 隐藏消息未读数目显示视图
     */
    public void hideUnreadMsgView(int chatUnreadMsg) {
        // The count is still written while hiding, so the badge text matches the given count the
        // next time it is shown.
        unreadMsgTextView.setText(String.valueOf(chatUnreadMsg));
        unreadMsgTextView.hide();
    }

    public void showGotoSettingDialog() {
        ReceiveDataRules.showGotoSettingDialog(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, including undefined, is handled as landscape for
        // the menus.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            updateCameraDialogIfShowing(true);
            updateShareDialogIfShowing(true);
        } else {
            updateCameraDialogIfShowing(false);
            updateShareDialogIfShowing(false);
        }
    }

    private void updateCameraDialogIfShowing(boolean isPortrait) {
        if (UiHelper.isShowing(camerasMenuDialog)) {
            camerasMenuDialog.updateLayoutByOrientation(isPortrait);
        }
    }

    private void updateShareDialogIfShowing(boolean isPortrait) {
        if (UiHelper.isShowing(shareMenuDialog)) {
            shareMenuDialog.updateLayoutByOrientation(isPortrait);
        }
    }

    /**
     * Built on first use and then reused, so the dismiss listener is attached only once.
     */
    private CamerasMenuDialog getCamerasMenuDialog() {
        if (camerasMenuDialog == null) {
            camerasMenuDialog = new CamerasMenuDialog(context);
            camerasMenuDialog.setOnDismissListener(new DialogDismissListener());
        }
        return camerasMenuDialog;
    }

    private ShareMenuDialog getShareMenuDialog() {
        if (shareMenuDialog == null) {
            shareMenuDialog = new ShareMenuDialog(context);
            shareMenuDialog.setOnDismissListener(new DialogDismissListener());
        }
        return shareMenuDialog;
    }

    private void notifyDialogState(boolean showing) {
        if (dialogStateListener != null) {
            dialogStateListener.onCameraOrShareDialogStateChanged(showing);
        }
    }

    /**
     * 设置TextView状态
     */
    private void setTextViewState(ViewState.BasicState state, TextView textView) {
        textView.setTextColor(context.getResources().getColor(state.getStateTextColorId()));
        Drawable topDrawable = context.getResources().getDrawable(state.getStateDrawableResId());
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size; the drawable goes above the text and the other three sides are cleared.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, topDrawable, null, null);
    }

    private class DialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            notifyDialogState(false);
        }
    }

}
