/*
 * Declares the view and presenter for the share list. Whiteboards are picked or closed by wbid,
 * while receiving a screen share, sending a screen share and media share are each chosen by a
 * separate call.
 */
package com.drabefen.fastmeetingcloud.contract;

/**
 * 共享列表（白板、屏幕共享、媒体共享）切换的界面与逻辑
 */
public interface ISwitchWhiteBoardContract {

    interface ISwitchWhiteBoardView {
        void setPresenter(ISwitchWhiteBoardPresenter presenter);

        boolean isHidden();

        void updateAdapterData();

        void refreshWhiteBoard(long wbid);

        void setIsAudio(boolean isAudio);
    }

    interface ISwitchWhiteBoardPresenter {
        void start();

        void onStop();

        void closeWhiteBoard(long wbid);

        void selectWhiteBoard(long wbid);

        void selectShareScreen();

        void selectMediaShare();

        void selectSendShareScreen();
    }
}
