/*
 * Turns presenter events into calls on a BaseView, and skips each one when the view is null.
 * Showing the loading view can be turned off per instance, while closing it, login handling and
 * failures always reach the view.
 */
package cn.evsafen.app.common.callback;

import cn.evsafen.app.common.enums.HttpCodeEnum;
import cn.evsafen.app.common.net.BaseView;

public class PresenterCallbackImpl<T> implements PresenterCallback<T> {

    private BaseView baseView = null;

    /**
     * This flag gates only onShowLoading, so onCloseLoading still works when showing was skipped.
     */
    private boolean isShowLoading = true;

    public PresenterCallbackImpl(BaseView baseView) {
        this.baseView = baseView;
    }

    public PresenterCallbackImpl(BaseView baseView, boolean isShowLoading) {
        this.baseView = baseView;
        this.isShowLoading = isShowLoading;
    }


    @Override
    public void onShowLoading() {
        if (baseView != null && isShowLoading) {
            baseView.showLoadingDialog();
        }
    }

    @Override
    public void onCloseLoading() {
        if (baseView != null) {
            baseView.cancelLoadingDialog();
        }
    }

    @Override
    public void onNeedLogin() {
        if (baseView != null) {
            baseView.toLoginActivity();
        }
    }

    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onFailure(int code, String msg) {
        if (baseView != null) {
            baseView.doApiFailure(code, msg);
        }
    }

    @Override
    public void showNetRetryView() {
        if (baseView != null) {
            // Routed as a 408 failure with an empty message, which BaseActivity.doApiFailure turns
            // into the network-check toast.
            baseView.doApiFailure(HttpCodeEnum.CODE_408.toValue(), "");
        }
    }
}
