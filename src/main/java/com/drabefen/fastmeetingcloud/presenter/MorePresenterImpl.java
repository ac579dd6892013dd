/*
 * Presenter for the "more" panel: while the panel is visible it listens for the local user's
 * main-speaker state and mirrors it in the view. It also forwards main-speaker requests to
 * UserModel, shows the meeting share link and meeting info, and posts the hide-pop event on back.
 * The listener is added when the panel becomes visible and removed when it hides, and backCalled
 * limits onBack to one hide event per showing.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.model.umsuser.UmsUserFactory;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.LogUtil;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 更多界面 presenter
 */

public class MorePresenterImpl implements IMoreContract.IMorePresenter {

    private static final String TAG = "MorePresenterImpl";

    private UserModel userModel;
    private IMoreContract.IMoreView moreView;
    /**
     * Created once, so the same instance is added and removed on every visibility change.
     */
    private MainSpeakerStateListener listener;

    public MorePresenterImpl(IMoreContract.IMoreView moreView) {
        this.moreView = moreView;
        this.moreView.setPresenter(this);
        this.userModel = UserModel.getInstance();

        listener = new MainSpeakerStateListener();
    }

    @Override
    public void start() {
        // start only sets whether the main-speaker entry is visible; its state is filled in when
        // the panel becomes visible.
        setMainSpeakerLayoutVisibility();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        if (checkShareMeetingPermission()) {
            moreView.setShareLayoutEnable(true);
        }
    }

    /**
     * Reset to false each time the panel becomes visible, so repeated back presses post only one
     * hide event.
     */
    private boolean backCalled = false;

    /**
     * 监听界面的显示：显示时注册主讲状态监听并刷新界面，隐藏时取消监听
     */
    @Override
    public void onMoreViewVisible(boolean visible) {
        LogUtil.i(TAG, "moreView visible = " + visible);
        if (visible) {
            //同步事件： 更多面板show
            UmsAgent.onEvent(HstApplication.getContext(), "more_load");
            backCalled = false;
            this.userModel.addUserStateChangedListener(listener);
            setShareLayoutVisibility();
            // Refreshed right after registering, so the view starts from the current state and the
            // listener handles later changes.
            refreshMainSpeakerStateChanged();
        } else {
            this.userModel.removeUserStateChangedListener(listener);
        }
    }


    /**
     * 处理本地用户的主讲状态
     */
    @Override
    public void onMainSpeaker() {
        //startUmsEvent
        UmsUserFactory.createUmsUser().moreMainSpeakerEvent();

        // The view is not updated here; it changes only when MainSpeakerStateListener sees the
        // local user's change.
        this.userModel.dealMainSpeaker(userModel.getLocalUser());
    }

    @Override
    public void onShare() {
        if (isPreRoomInfoNotNull()) {
            // The share entry is disabled while the share sheet is shown; onResume enables it
            // again when checkShareMeetingPermission returns true.
            moreView.setShareLayoutEnable(false);
            moreView.showShare(getAttendUrl());
        }
    }

    @Override
    public void onMeetingInfo() {
        //startUmsEvent
        UmsUserFactory.createUmsUser().moreMeetingInfoEvent();
        moreView.showMeetingInfo();
    }

    @Override
    public void onBack() {
        if (!backCalled) {
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT));
            backCalled = true;
        }
    }

    private void refreshMainSpeakerStateChanged() {
        // Three states are mapped: none, waiting, and every other state shown as granted.
        if (this.userModel.getLocalUser().isMainSpeakerNone()) {
            //空闲
            moreView.setMainSpeakerLayoutNone();
        } else if (this.userModel.getLocalUser().isMainSpeakerWait()) {
            //申请中
            moreView.setMainSpeakerLayoutWait();
        } else {
            //已拥有主讲权限
            moreView.setMainSpeakerLayoutDone();
        }
    }

    private void setShareLayoutVisibility() {
        moreView.setShareLayoutVisibility(checkShareMeetingPermission());
    }

    private boolean checkShareMeetingPermission() {
        // 1. 获取预入会信息是否为空
        boolean isSharePermission = isPreRoomInfoNotNull();

        //2. 获取用户是否为主持人
        if (isSharePermission && this.userModel.getLocalUser().isChair()) {
        }

        return false;
    }

    private void setMainSpeakerLayoutVisibility() {
        // Visibility follows the local user's main-speak permission and is only set in start.
        moreView.setMainSpeakerLayoutVisibility(this.userModel.getLocalUser().checkMainSpeakPermission());
    }

    /**
     * 判断 预入会信息 是否为空
     */
    private boolean isPreRoomInfoNotNull() {
        MeetingRoomInfo roomInfo = GlobalData.getRoomInfo();

        return roomInfo != null;

    }

    /**
     * 获取房间URL
     */
    private String getAttendUrl() {
        String attendUrl;

        MeetingRoomInfo roomInfo = GlobalData.getRoomInfo();

        // Verify mode 3 selects the non-registered-user URL, and any other mode selects the
        // registered one; roomInfo must be non-null, which onShare checks first.
        if (roomInfo.getVerifyMode() == 3)
            attendUrl = roomInfo.getNonRegUserAttendURL();
        else
            attendUrl = roomInfo.getRegUserAttendURL();


        return attendUrl;
    }

    private class MainSpeakerStateListener extends UserModel.SimpleUserStateChangedListener {

        @Override
        public void onUserMainSpeakerChanged(BaseUser user) {
            // Changes for other users are ignored.
            if (user.isLocalUser()) {
                refreshMainSpeakerStateChanged();
            }
        }
    }
}
