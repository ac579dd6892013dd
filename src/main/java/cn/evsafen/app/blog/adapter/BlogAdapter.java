/*
 * Builds a load-more list adapter for blog entries. The load-more listener goes to the base
 * adapter, and one item delegate is registered to render each entry and receive the optional click
 * listener.
 */
package cn.evsafen.app.blog.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.blog.adapter.delegate.BlogListItemDelegate;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class BlogAdapter extends LoadMoreDelegationAdapter {

    public BlogAdapter(Context context, @Nullable final OnRecycleItemListener recycleItemListener, @Nullable final LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreListener) {
        // Both listeners may be null. This class never calls either one; it only passes them on.
        super(true, loadMoreListener);
        delegateManager.addDelegate(new BlogListItemDelegate(context, recycleItemListener, null));
    }
}
