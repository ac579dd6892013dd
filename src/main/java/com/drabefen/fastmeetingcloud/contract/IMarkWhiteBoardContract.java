/*
 * Declares the view and presenter for the annotation whiteboard: the view draws the presenter's
 * WhiteBoard and can be told to refresh or to stop drawing.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.manager.share.WhiteBoard;

/**
 * 标注白板的界面与逻辑
 */
public interface IMarkWhiteBoardContract {

    interface IMarkWhiteBoardView {
        void setPresenter(IMarkWhiteBoardPresenter presenter);

        boolean isHidden();

        void refreshWhiteBoardView();

        void stopDraw(boolean isCast);
    }

    interface IMarkWhiteBoardPresenter {
        void start();

        void onStop();

        WhiteBoard getWhiteBoard();
    }
}
