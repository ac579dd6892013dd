/*
 * Declares the view and presenter for media sharing. The view holds the ShareScreenView surface,
 * its visibility, its audio and pause states and a loading dialog. The presenter is told when
 * loading finishes for a given user in a given room.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.view.ShareScreenView;

/**
 * 媒体共享（摄像+屏幕共享）的界面与逻辑
 */
public interface IMediaShareContract {

    interface IMediaShareView {
        void setPresenter(IMediaSharePresenter presenter);

        ShareScreenView getSurfaceView();

        void setSurfaceViewVisible(int visibility);

        void setIsAudio(boolean isAudio);

        void setPauseState(boolean isPause);

        void showLoadingDialog();

        void dismissLoadingDialog();
    }

    interface IMediaSharePresenter {
        void start();

        void onStop();

        void onClick();

        void notifyLoadingFinishByUserID(long userId, long roomID);
    }
}
