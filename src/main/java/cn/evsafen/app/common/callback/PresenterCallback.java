/*
 * Presenter-level callbacks, mirroring ApiCallback, that an implementation turns into actions on a
 * view.
 */
package cn.evsafen.app.common.callback;

public interface PresenterCallback<T> {

	void onShowLoading();

	void onCloseLoading();

	void onNeedLogin();
	
	void onSuccess(T result);
	
	void onFailure(int code, String msg);
	
	void showNetRetryView();
}
