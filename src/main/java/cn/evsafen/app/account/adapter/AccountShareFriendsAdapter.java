/*
 * Builds the share-friends list adapter with a single row delegate,
 * AccountShareFriendstemDelegate. It passes true and the optional load-more listener, which may be
 * null, to the superclass.
 */
package cn.evsafen.app.account.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.account.adapter.delegate.AccountShareFriendstemDelegate;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class AccountShareFriendsAdapter extends LoadMoreDelegationAdapter {

	public AccountShareFriendsAdapter(Context context,@Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreDelegateListener) {
		super(true,loadMoreDelegateListener);
		delegateManager.addDelegate(new AccountShareFriendstemDelegate());
	}
}
