/*
 * Builds the follow list adapter, where every row is drawn by AccountUserFollowItemDelegate. The
 * superclass receives true along with the load-more listener, which may be null.
 */
package cn.evsafen.app.account.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.account.adapter.delegate.AccountUserFollowItemDelegate;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class AccountUserFollowListAdapter extends LoadMoreDelegationAdapter {

    public AccountUserFollowListAdapter(Context context,@Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreDelegateListener) {
        super(true,loadMoreDelegateListener);
        delegateManager.addDelegate(new AccountUserFollowItemDelegate());
    }
}
