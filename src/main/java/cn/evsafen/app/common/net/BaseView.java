/*
 * Screen callbacks that presenters use to toggle loading, report API errors, offer a network retry
 * or force a login.
 */
package cn.evsafen.app.common.net;

import cn.evsafen.app.common.widget.StateView;

public interface BaseView {
    void showLoadingDialog();

    void cancelLoadingDialog();

    void doApiFailure(int errorCode, String errorMessage);

    void showNetRetryView(StateView.OnRetryClickListener retryClickListener);

    void toLoginActivity();
}
