/*
 * Declares the view and presenter for receiving a remote screen share. The presenter supplies the
 * SurfaceView to show, or a default view for a virtual user, and follows the host's resume, pause
 * and hidden changes.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.view.SurfaceView;

/**
 * 接收远端屏幕共享的界面与逻辑
 */
public interface IShareScreenContract {

    interface IShareScreenView {
        void setPresenter(IShareScreenPresenter presenter);

        void setSurfaceView(SurfaceView surfaceView);

        void setSurfaceViewVisibility(int visibility);

        void setVirtualUserVncDefaultView();

        void showLoadingDialog();

        void dismissLoadingDialog();
    }

    interface IShareScreenPresenter {
        void start();

        void onStop();

        void onClick();

        void onResume();

        void onPause();

        void onHiddenChanged(boolean hidden);
    }
}
