/*
 * Declares the view and presenter for the whiteboard. The presenter builds the whiteboard model
 * and handles clicks. It drives the view's title, layout visibility, loading dialog, toasts and
 * obstacle flag, and sets the WhiteBoard the view displays.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.manager.share.WhiteBoard;

/**
 * 白板的界面与逻辑
 */
public interface IWhiteBoardContract {

    interface IWhiteBoardView {
        void setPresenter(IWhiteBoardPresenter presenter);

        boolean isHidden();

        void updateWhiteBoardTitle(String title);

        void setWhiteBoardLayoutVisible(int visible);

        void showLoadingDialog();

        void dismissLoadingDialog();

        void showToast(String content);

        void changeWhiteBoard(WhiteBoard whiteBoard);

        void refreshWhiteBoardView();

        void setObstacleNeedShow(boolean isNeedShow);
    }

    interface IWhiteBoardPresenter {
        void start();

        void onStop();

        void initWhiteBoardModel();

        void onClick();
    }
}
