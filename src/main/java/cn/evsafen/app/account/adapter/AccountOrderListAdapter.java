/*
 * Builds the order list adapter from one AccountOrderListItemDelegate. The constructor takes the
 * click listener before the load-more listener, but the delegate takes them as context, listener,
 * isExpert. isExpert decides whether rows show the user or the expert name.
 */
package cn.evsafen.app.account.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.account.adapter.delegate.AccountOrderListItemDelegate;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class AccountOrderListAdapter extends LoadMoreDelegationAdapter {

	public AccountOrderListAdapter(Context context,boolean isExpert, OnRecycleItemListener recycleItemListener,@Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreDelegateListener) {
		super(true,loadMoreDelegateListener);
		delegateManager.addDelegate(new AccountOrderListItemDelegate(context,recycleItemListener,isExpert));
	}
}
