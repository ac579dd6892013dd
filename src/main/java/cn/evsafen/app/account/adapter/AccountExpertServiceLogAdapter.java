/*
 * Builds a list adapter for expert service log rows using only
 * AccountExpertServiceLogItemDelegate. The superclass is given true and the optional load-more
 * listener, which may be null.
 */
package cn.evsafen.app.account.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.account.adapter.delegate.AccountExpertServiceLogItemDelegate;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class AccountExpertServiceLogAdapter extends LoadMoreDelegationAdapter {

	public AccountExpertServiceLogAdapter(Context context,@Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreDelegateListener) {
		super(true,loadMoreDelegateListener);
		delegateManager.addDelegate(new AccountExpertServiceLogItemDelegate());
	}
}
