/*
 * Builds the expert list adapter, registering one ExpertListItemDelegate and handing the optional
 * load-more listener to the superclass.
 */
package cn.evsafen.app.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.home.adapter.delegate.ExpertListItemDelegate;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

/**
 * 说明：专家列表adapter
 */
public class ExpertListAdapter extends LoadMoreDelegationAdapter {

    public ExpertListAdapter(
            Context context,
            @Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreListener) {
        // True is passed as the first superclass argument, as in HomeAdapter and
        // RegionSelectAdapter.
        super(true, loadMoreListener);
        delegateManager.addDelegate(new ExpertListItemDelegate());
    }

}
