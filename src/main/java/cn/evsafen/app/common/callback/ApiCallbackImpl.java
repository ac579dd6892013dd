/*
 * Forwards each request event except success to the wrapped PresenterCallback, and does nothing at
 * all when that callback is null.
 */
package cn.evsafen.app.common.callback;

public class ApiCallbackImpl<E> implements ApiCallback<E> {

	private PresenterCallback callback = null;

	public ApiCallbackImpl(PresenterCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onShowLoading() {
		if (callback != null) {
			callback.onShowLoading();
		}
	}

	@Override
	public void onCloseLoading() {
		if (callback != null) {
			callback.onCloseLoading();
		}
	}

	@Override
	public void onNeedLogin() {
		if (callback != null) {
			callback.onNeedLogin();
		}
	}

	/**
	 * Empty here, so a result reaches the presenter callback only if a subclass overrides this
	 * method.
	 */
	@Override
	public void onSuccess(E t) {

	}

	@Override
	public void onFailure(int code, String msg) {
		if (callback != null) {
			callback.onFailure(code, msg);
		}
	}

	@Override
	public void showNetRetryView() {
		if (callback != null) {
			callback.showNetRetryView();
		}
	}
}
