/*
 * Assembles a load-more adapter for the current user's own posts. The base adapter receives the
 * load-more listener. Two delegates are then registered: a header delegate built with no
 * arguments, and a user item delegate that gets the context and the optional click listener.
 */
package cn.evsafen.app.blog.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.blog.adapter.delegate.BlogUserItemDelegate;
import cn.evsafen.app.blog.adapter.delegate.BlogUserMyPublishHeadItemDelegate;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class BlogUserMyPublishAdapter extends LoadMoreDelegationAdapter {

    public BlogUserMyPublishAdapter(Context context, @Nullable final LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreListener, @Nullable final OnRecycleItemListener listener) {
        super(true, loadMoreListener);
        // The header delegate gets neither the context nor the click listener from this adapter.
        delegateManager.addDelegate(new BlogUserMyPublishHeadItemDelegate());
        delegateManager.addDelegate(new BlogUserItemDelegate(context, listener));
    }

}
