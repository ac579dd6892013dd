/*
 * Connects the meeting screen's bottom toolbar to the user, audio, camera, whiteboard and
 * screen-share models. The constructor registers this object with the toolbar, EventBus, the
 * user-state listener list and both share observables, and onDestroy removes each of those
 * registrations, so the two calls must be paired. Button clicks arrive through the deal methods.
 * Each records a tracking event, stops listeners with a toast, and then either acts on a model or
 * posts a BaseDto asking the meeting activity to change layout or open a fragment. Model callbacks
 * flow back the other way: user changes, share updates and EventBus messages refresh the speech,
 * video, share and unread-message views.
 */
package com.drabefen.fastmeetingcloud.model;

import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.ChatEvent;
import com.drabefen.fastmeetingcloud.model.umsuser.UmsUserFactory;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.ViewState;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.WhiteBoardModel;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomToolModel implements Observer {

    private BottomToolBar bottomToolBar;
    private UserModel userModel;
    private OnUserStateChanged userStateChangedListener;

    /**
     * The toolbar and the models can call back as soon as construction ends. Each registration
     * must be undone in onDestroy, or the singletons keep this object and its toolbar referenced.
     */
    public BottomToolModel(BottomToolBar bottomToolBar) {
        this.bottomToolBar = bottomToolBar;
        this.bottomToolBar.setBottomToolModel(this);
        this.userModel = UserModel.getInstance();
        EventBus.getDefault().register(this);
        userStateChangedListener = new OnUserStateChanged();
        userModel.addUserStateChangedListener(userStateChangedListener);
        WhiteBoardModel.getInstance().addObserver(this);
        VncSendModel.getInstance().addObserver(this);
    }

    /**
     * Syncs the speech and video buttons with the local user's current state. For audio meetings
     * it hides the camera layout, and nothing in this class shows it again.
     */
    public void initBottomToolView() {
        bottomToolBar.setSpeechButtonState(ViewState.getLocalSpeechState(userModel.getLocalUser()));
        bottomToolBar.setVideoButtonView(ViewState.getLocalVideoState(userModel.getLocalUser()));
        // 如果为语音会议则隐藏摄像头
        if (MeetingModel.getInstance().isAudioMeeting()) {
            bottomToolBar.setCameraLayoutVisible(View.GONE);
        }
    }

    /**
     * Reverses every registration made in the constructor.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        userModel.removeUserStateChangedListener(userStateChangedListener);
        WhiteBoardModel.getInstance().deleteObserver(this);
        VncSendModel.getInstance().deleteObserver(this);
    }

    public void dealSpeech() {
        // 语音按钮埋点
        eventSpeech();
        // 旁听者没有任何操作权限
        if (checkPermissionOrShowToast()) {
            // Reached only by non-listeners, and asks AudioModel to broadcast the local user's
            // audio.
            AudioModel.getInstance().broadcastAudio(userModel.getLocalUser());
        }

    }

    // 点击摄像头按钮时的具体处理逻辑
    public void dealVideo() {
        // 摄像头按钮埋点
        eventVideo();
        // 请求权限逻辑处理
        if (checkPermissionOrShowToast()) {
            // The cases are checked in order: the presenter request dialog, then a prompt to open
            // settings when video reception is off, then a direct broadcast, and otherwise the
            // camera menu. For example, an attender without video in a meeting that has a
            // presenter always sees the request dialog, even when video reception is disabled.
            if (shouldShowMainDialogRequestByVideo()) {
                // 显示请求主讲对话框
                bottomToolBar.showNormalMainSpeakerDialog();
            } else if (!ReceiveDataRules.isReceiveVideoEnable()) {
                // 显示设置接收视频弹框
                bottomToolBar.showGotoSettingDialog();
            } else if (shouldOpenFrontCameraAndBoardCast()) {
                // Reached when the local user is not sending video and either holds the highest
                // permission or is an attender in a meeting with no presenter.
                CameraDeviceController.getInstance().broadcastLocalVideo(true);
            } else {
                // 显示摄像头菜单
                bottomToolBar.showCameraMenu();
            }
        }
    }

    // 是否应该显示主讲请求对话框
    private boolean shouldShowMainDialogRequestByVideo() {
        // True only for an attender who is neither presenter nor already sending video, in a
        // meeting that has a presenter.
        UserModel userModel = UserModel.getInstance();
        BaseUser localUser = userModel.getLocalUser();
        return localUser.isAttender() && !localUser.isMainSpeakerDone() && !localUser.isVideoDone()
                && userModel.haveMainSpeaker();
    }

    // 是否应该直接广播默认打开的摄像头
    private boolean shouldOpenFrontCameraAndBoardCast() {
        // Both permission branches require that the local user is not already sending video.
        // Otherwise the click falls through to the camera menu.
        return (userModel.getLocalUser().checkHighestPermission() || (userModel.getLocalUser().isAttender() && !userModel.haveMainSpeaker()))
                && !userModel.getLocalUser().isVideoDone();
    }

    public void dealShare() {
        eventShare();
        // The null check must come first because checkPermissionOrShowToast dereferences the local
        // user. With a null user the click does nothing beyond the tracking event.
        if (userModel.getLocalUser() != null && checkPermissionOrShowToast()) {
            // 未获得主讲时弹出请求主讲对话框
            if (!userModel.getLocalUser().isMainSpeakerDone()) {
                bottomToolBar.showShareMainSpeakerDialog();
            } else {
                // 显示共享菜单
                if (!bottomToolBar.isShareButtonSharingState()) {
                    // When the button is not showing the sharing state, the click opens the share
                    // menu. When it is, the click closes every whiteboard and asks the activity
                    // for its default layout.
                    bottomToolBar.showShareMenu();
                } else {
                    // 关闭所有白板并结束共享
                    WhiteBoardModel.getInstance().closeAllWb();
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTICITY_TURN_TO_DEFAULT_LAYOUT));
                }
                // Runs after either branch so that the button reflects the share state after this
                // click.
                bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));
            }
        }
    }

    public void dealUser() {
        // 成员按钮埋点
        eventUsers();
        // 打开成员列表
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT));
    }

    public void dealChat() {
        // 聊天按钮埋点
        eventChat();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT));
    }

    public void dealMore() {
        // 更多按钮埋点
        eventMore();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT));
    }

    /**
     * 检测当前是否具有相应的操作权限
     * @return
     */
    private boolean checkPermissionOrShowToast() {
        // Returns false, and shows the toast, only for listeners. Every other role passes.
        boolean flag = true;
        if (userModel.getLocalUser().isListener()) {
            flag = false;
            bottomToolBar.showListenerNoPermissionToast();
        }
        return flag;
    }



    /**
     * VNC发送端及白板状态改变通知
     * @param observable
     * @param data
     */
    @Override
    public void update(Observable observable, Object data) {
        // A change from VncSendModel always refreshes the share button. From the whiteboard model,
        // only events 9 and 7 do, and data must be a Map whose "event" entry is a Long.
        if (observable instanceof VncSendModel) {
            bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));
        } else {
            int event = ((Long) ((Map<String, Object>) data).get("event")).intValue();
            if (event == 9
                    || event == 7) {
                bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));
            }
        }
    }

    /**
     * 接收EventBus消息
     * @param baseDto
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto baseDto) {
        // Delivered on the main thread, so the toolbar views can be updated directly.
        switch (baseDto.getType()) {
            case BaseDto.UNREAD_CHAT_MSG_COUNT:
                handleChatMsgChanged((ChatEvent) baseDto);
                break;
            case BaseDto.VIDEO_ENABLE_CHANGED:
                // The video button is refreshed only while the local user is sending video.
                // Otherwise this event changes nothing here.
                if (userModel.getLocalUser().isVideoDone()) {
                    bottomToolBar.setVideoButtonView(ViewState.getLocalVideoState(userModel.getLocalUser()));
                }
                break;
            default:
                break;
        }
    }

    private void handleChatMsgChanged(ChatEvent baseDto) {
        int unreadCount = baseDto.getMsgCount();
        // A nonzero count shows the badge with that number, for example 3, and a count of zero
        // hides it.
        if (unreadCount != 0) {
            bottomToolBar.setUnreadMsgViewState(unreadCount);
        } else {
            bottomToolBar.hideUnreadMsgView(unreadCount);
        }
    }

    /**
     * 监听用户属性改变
     */
    private class OnUserStateChanged extends UserModel.SimpleUserStateChangedListener {
        /**
         * Each callback in this listener ignores remote users and reacts only when the changed
         * user is the local one.
         */
        @Override
        public void onUserAudioChanged(BaseUser user) {
            if (user.isLocalUser()) {
                // The state is computed once so that the toast and the button always agree.
                ViewState.SpeechState speechState = ViewState.getLocalSpeechState(user);
                bottomToolBar.showSpeechStateToast(speechState);
                bottomToolBar.setSpeechButtonState(speechState);
            }
        }

        @Override
        public void onUserVideoChanged(BaseUser user) {
            if (user.isLocalUser()) {
                bottomToolBar.setVideoButtonView(ViewState.getLocalVideoState(user));
            }
        }

        @Override
        public void onUserMainSpeakerChanged(BaseUser user) {
            if (user.isLocalUser()) {
                // A change of presenter alters what sharing allows, so the share button is
                // refreshed before the presenter toast is shown.
                bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));
                bottomToolBar.showMainSpeakerToast(ViewState.getLocalMainSpeakerState(userModel.getLocalUser()));
            }
        }
    }

    // 埋点
    private void eventSpeech() {
        // Each tracking helper asks the factory for a tracking user at call time and reports one
        // toolbar click.
        UmsUserFactory.createUmsUser().bottomToolbarSpeechEvent();
    }

    private void eventVideo() {
        UmsUserFactory.createUmsUser().bottomToolbarVideoEvent();
    }

    private void eventShare() {
        UmsUserFactory.createUmsUser().bottomToolbarShareEvent();
    }

    private void eventUsers() {
        UmsUserFactory.createUmsUser().bottomToolbarUsersEvent();
    }

    private void eventChat() {
        UmsUserFactory.createUmsUser().bottomToolbarChatEvent();
    }

    private void eventMore() {
        UmsUserFactory.createUmsUser().bottomToolbarMoreEvent();
    }
}
