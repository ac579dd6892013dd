/*
 * Builds the adapter for a know-how detail screen by registering four delegates: the article web
 * view, the comment title, comment rows and the no-comment placeholder. Both listeners are
 * nullable; the load-more one goes to the base adapter and the item one goes to the comment row
 * delegate together with the context.
 */
package cn.evsafen.app.knowhow.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.common.adapter.delegate.CommentItemStyleDelegate;
import cn.evsafen.app.common.adapter.delegate.CommentNoDataStyleDelegate;
import cn.evsafen.app.common.adapter.delegate.CommentTitleStyleDelegate;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.knowhow.adapter.delegate.KnowhowDetailWebDelegate;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class KnowhowDetailAdapter extends LoadMoreDelegationAdapter {

    public KnowhowDetailAdapter(Context context, @Nullable LoadMoreDelegate.OnLoadMoreDelegateListener onLoadMoreDelegateListener,
                                @Nullable OnRecycleItemListener onRecycleItemListener) {
        super(true, onLoadMoreDelegateListener);
        delegateManager.addDelegate(new KnowhowDetailWebDelegate());
        delegateManager.addDelegate(new CommentTitleStyleDelegate());
        delegateManager.addDelegate(new CommentItemStyleDelegate(context, 5, onRecycleItemListener));
        delegateManager.addDelegate(new CommentNoDataStyleDelegate());
    }
}
