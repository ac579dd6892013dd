/*
 * Assembles a load-more adapter for a user's published posts. The base adapter receives the
 * load-more listener. Unlike the own-posts variant, both the header delegate and the item delegate
 * here get the context and the same optional click listener.
 */
package cn.evsafen.app.blog.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.blog.adapter.delegate.BlogUserItemDelegate;
import cn.evsafen.app.blog.adapter.delegate.BlogUserPublishHeadItemDelegate;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class BlogUserPublishAdapter extends LoadMoreDelegationAdapter {

    public BlogUserPublishAdapter(Context context, @Nullable final LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreListener, @Nullable final OnRecycleItemListener recycleItemListener) {
        // The load-more listener is only handed to the base adapter; this class keeps no reference
        // to it.
        super(true, loadMoreListener);
        delegateManager.addDelegate(new BlogUserPublishHeadItemDelegate(context, recycleItemListener));
        delegateManager.addDelegate(new BlogUserItemDelegate(context, recycleItemListener));
    }

}
