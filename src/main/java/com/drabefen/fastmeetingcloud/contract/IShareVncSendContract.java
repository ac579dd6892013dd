/*
 * Declares the view and presenter for sending the local screen: the view only starts intents, and
 * the presenter receives clicks and the matching activity results.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.content.Intent;
import android.view.View;

/**
 * 本地屏幕共享（发送）的界面与逻辑
 */
public interface IShareVncSendContract {

    interface IShareVncSendView {
        void setPresenter(IShareVncSendPresenter presenter);

        void startActivity(Intent intent);
    }

    interface IShareVncSendPresenter {
        void start();

        void onStop();

        void onClick(View view);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
