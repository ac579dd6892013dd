/*
 * Builds the region selection adapter with one KnowhowItem1Delegate and the optional load-more
 * listener.
 */
package cn.evsafen.app.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.knowhow.adapter.delegate.KnowhowItem1Delegate;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

/**
 * 说明：区域选择
 */

public class RegionSelectAdapter extends LoadMoreDelegationAdapter {

    public RegionSelectAdapter(
            Context context,
            @Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreListener) {
        super(true, loadMoreListener);
        // The delegate is built with no arguments, unlike the delegates in the other adapters,
        // which receive the Context.
        delegateManager.addDelegate(new KnowhowItem1Delegate());
    }

}
