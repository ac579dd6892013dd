/*
 * Tracks connection and network state during a meeting and turns it into view prompts. The
 * constructor registers with EventBus for network-change events and with MeetingModel for session,
 * room-closed and kick events, and onDestroy removes both. Network changes are deduplicated and,
 * while the app is in the foreground, either show a mobile-data tip or, on Wi-Fi, hide it and may
 * re-enable video receiving per ReceiveDataRules. Session failures, room closure and kicks mark
 * the meeting unusable, and some of them first bring the meeting screen back from a desktop share.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.ConnectStateContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.util.ScreenDeskUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 监听会议中的状态
 */
public class ConnectStatePresenterImpl implements ConnectStateContract.IConnectStatePresenter {
    private ConnectStateContract.IConnectStateView view;
    //显示移动网络提示
    private boolean showMobileNetTips = true;
    //代表房间是否有效,如果false则不能进行任何操作
    private boolean isMeetingCanJoin = true;
    /**
     * Guards start so its tips are shown on the first call only.
     */
    private boolean isStarted = false;
    private ConnectStateListener connectStateListener;

    private Activity activity;

    // 避免重复回调
    private int lastNetType = -9999;

    public ConnectStatePresenterImpl(ConnectStateContract.IConnectStateView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        view.setPresenter(this);
        EventBus.getDefault().register(this);

        connectStateListener = new ConnectStateListener();
        MeetingModel.getInstance().addConnectStateListener(connectStateListener);
    }

    @Override
    public void start() {
        if (!isStarted) {
            isStarted = true;
            // The mobile tip wins; the never-receive tip shows only when the mobile tip is not due
            // and video receiving is off.
            if (shouldShowMobileNetTips(NetUtils.getNetType())) {
                view.showMobileNetTips();
            } else if (!ReceiveDataRules.isReceiveVideoEnable()) {
                view.showChangeNeverReceiveTip();
            }
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void setMobileNetTipsShowFlag(boolean noShow) {
        // Inverted: passing true means the user asked not to see the tip again, so later switches
        // to mobile data stay silent.
        showMobileNetTips = !noShow;
    }

    @Override
    public void onDestroy() {
        // Until this runs, EventBus keeps delivering network events to this presenter and the
        // listener stays added to MeetingModel.
        MeetingModel.getInstance().removeConnectStateListener(connectStateListener);
        EventBus.getDefault().unregister(this);
    }


    /**
     * 只监听网络的变化
     *
     * @param baseDto 事件类型
     */
    @Subscribe
    public void onEventMainThread(BaseDto baseDto) {
        switch (baseDto.getType()) {
            case BaseDto.NETWORK_CHANGED:
                onNetworkChanged(baseDto.getIntValue());
                break;
            default:
                break;
        }
    }

    private void onNetworkChanged(int type) {
        // lastNetType starts at -9999, so the first real type passes; repeats of the same type are
        // dropped. The stored type is updated even while the app is in the background, so a change
        // made there is not replayed on return.
        if (lastNetType != type) {
            // Keeps the previous type for the NONE check in the Wi-Fi branch.
            int tempNetType = lastNetType;
            lastNetType = type;

            if (ReceiveDataRules.isAppForeground()) {
                if (shouldShowMobileNetTips(type)) {
                    view.showMobileNetTips();
                } else if (type == NetUtils.NetType.WIFI) {
                    //连接wifi时隐藏移动网络提示，并按接收规则恢复视频接收
                    boolean hide = view.hideMobileNetTips(); //是否有对话框正在显示
                    // Wi-Fi-only receivers always get the toast and a re-enable. Wi-Fi-and-data
                    // receivers are re-enabled only when coming from no network or when a tip
                    // dialog was just closed. Example: MOBILE to WIFI with no dialog open changes
                    // nothing, while NONE to WIFI re-enables.
                    if (ReceiveDataRules.receiveVideoWifiOnly()) {
                        view.showConnectedWifiReceiveVideoToast();
                        ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
                    } else if ((tempNetType == NetUtils.NetType.NONE || hide)
                            && ReceiveDataRules.receiveVideoWifiAndData()) {
                        ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
                    }
                }
            }
        }
    }

    /**
     * True only on mobile data, when the user has not opted out, and when either video-receiving
     * rule is active.
     */
    private boolean shouldShowMobileNetTips(int netType) {
        // 如果showMobileNetTips标志位为true，且接收了视屏数据，且使用移动网络了，则提示
        return netType == NetUtils.NetType.MOBILE && showMobileNetTips && (ReceiveDataRules.receiveVideoWifiOnly()
                || ReceiveDataRules.receiveVideoWifiAndData());
    }


    private class ConnectStateListener implements MeetingModel.IConnectStateListener {

        @Override
        public void onSessionStateChanged(MeetingModel.SessionState sessionState, long errCode) {
            // Events that arrive after the activity is no longer active are ignored.
            if (UiHelper.isActivityActive(activity)) {
                if (sessionState == MeetingModel.SessionState.RECONNECTING) {
                    // Reconnecting, room closure and kicks call returnApp first, so the meeting
                    // activity can be reopened from the desktop during screen sharing.
                    returnApp();
                    view.showSessionReconnecting();
                } else if (sessionState == MeetingModel.SessionState.RECONNECTED) {
                    view.showSessionReconnectedToast();
                } else {
                    // Any other session state shows the network prompt once. isMeetingCanJoin
                    // stays false afterwards, and an earlier room close or kick also suppresses
                    // this prompt.
                    if (isMeetingCanJoin) {
                        isMeetingCanJoin = false;
                        view.showNetworkDisable();
                    }
                }
            }

        }

        @Override
        public void onRoomClosed(int reason) {
            if (UiHelper.isActivityActive(activity)) {
                isMeetingCanJoin = false;
                returnApp();
                view.showRoomClosed();
            }
        }

        @Override
        public void onUserKicked(long kickedBy) {
            if (UiHelper.isActivityActive(activity)) {
                isMeetingCanJoin = false;
                returnApp();
                view.showKicked(kickedBy);
            }
        }
    }

    private void returnApp() {
        // Acts only when a VNC share is running and the app has gone back to the desktop; it then
        // reopens the meeting activity by its class name.
        if (VncSendModel.getInstance().isVnc() && ScreenDeskUtil.isBackDesk) {
            ScreenDeskUtil.returnApp(activity, "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
        }
    }

}
