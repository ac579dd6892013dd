/*
 * Builds a message list adapter with one row delegate, AccountMessageListItemDelegate. The context
 * and the nullable click listener are handed to that delegate, and the nullable load-more listener
 * goes to the superclass along with true.
 */
package cn.evsafen.app.account.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.account.adapter.delegate.AccountMessageListItemDelegate;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class AccountMessageListAdapter extends LoadMoreDelegationAdapter {

	public AccountMessageListAdapter(Context context, @Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreDelegateListener, @Nullable OnRecycleItemListener clickListener) {
		super(true,loadMoreDelegateListener);
		delegateManager.addDelegate(new AccountMessageListItemDelegate(context, clickListener));
	}
}
