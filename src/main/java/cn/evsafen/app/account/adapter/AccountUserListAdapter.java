/*
 * Builds a user list adapter with AccountUserListItemDelegate as its only row delegate. It hands
 * true and the optional load-more listener to the superclass.
 */
package cn.evsafen.app.account.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.account.adapter.delegate.AccountUserListItemDelegate;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class AccountUserListAdapter extends LoadMoreDelegationAdapter {

    public AccountUserListAdapter(Context context,@Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreDelegateListener) {
        super(true,loadMoreDelegateListener);
        delegateManager.addDelegate(new AccountUserListItemDelegate());
    }
}
