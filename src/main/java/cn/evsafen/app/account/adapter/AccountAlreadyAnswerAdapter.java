/*
 * Builds a list adapter whose rows are drawn by a single AccountAlreadyAnswerItemDelegate. The
 * superclass receives true together with the load-more listener, which may be null.
 */
package cn.evsafen.app.account.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.account.adapter.delegate.AccountAlreadyAnswerItemDelegate;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class AccountAlreadyAnswerAdapter extends LoadMoreDelegationAdapter {

	public AccountAlreadyAnswerAdapter(Context context,@Nullable LoadMoreDelegate.OnLoadMoreDelegateListener listener) {
		super(true,listener);
		delegateManager.addDelegate(new AccountAlreadyAnswerItemDelegate());
	}
}
