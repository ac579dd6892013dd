/*
 * Declares the view and presenter for the meeting connection state. The view exposes the
 * mobile-network tips, toasts and the network-off, reconnecting, room-closed and kicked notices.
 * The presenter has start, stop and destroy hooks plus the flag that turns off the mobile-network
 * tip.
 */
package com.drabefen.fastmeetingcloud.contract;

/**
 * 会议网络连接状态的界面与逻辑
 */
public interface ConnectStateContract {

    interface IConnectStateView {
        void setPresenter(IConnectStatePresenter connectStatePresenter);

        void showMobileNetTips();

        boolean hideMobileNetTips();

        void showChangeNeverReceiveTip();

        void showNetworkDisable();

        void showSessionReconnecting();

        void showSessionReconnectedToast();

        void showRoomClosed();

        void showKicked(long kickUserId);

        void showConnectedWifiReceiveVideoToast();
    }

    interface IConnectStatePresenter {
        void start();

        void onStop();

        void setMobileNetTipsShowFlag(boolean noShow);

        void onDestroy();
    }
}
