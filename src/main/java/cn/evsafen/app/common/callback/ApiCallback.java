/*
 * Callbacks a request reports through: loading, login needed, success, failure and network retry.
 */
package cn.evsafen.app.common.callback;

public interface ApiCallback<E> {

	void onShowLoading();

	void onCloseLoading();

	void onNeedLogin();
	
	void onSuccess(E t);
	
	void onFailure(int code, String msg);
	
	void showNetRetryView();

}
