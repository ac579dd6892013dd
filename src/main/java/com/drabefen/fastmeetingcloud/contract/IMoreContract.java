/*
 * Declares the view and presenter for the More panel. Besides its visibility, the main-speaker row
 * has three display states: none, wait and done. The share row can be hidden or disabled and shows
 * the given attendUrl. The presenter receives clicks, visibility changes and lifecycle calls.
 */
package com.drabefen.fastmeetingcloud.contract;

/**
 * “更多”面板的界面与逻辑
 */
public interface IMoreContract {

    interface IMoreView {
        void setPresenter(IMorePresenter presenter);

        void setMainSpeakerLayoutVisibility(boolean visible);

        void setMainSpeakerLayoutNone();

        void setMainSpeakerLayoutWait();

        void setMainSpeakerLayoutDone();

        void setShareLayoutVisibility(boolean visible);

        void setShareLayoutEnable(boolean enable);

        void showShare(String attendUrl);

        void showMeetingInfo();
    }

    interface IMorePresenter {
        void start();

        void onStop();

        void onResume();

        void onMoreViewVisible(boolean visible);

        void onMainSpeaker();

        void onShare();

        void onMeetingInfo();

        void onBack();
    }
}
