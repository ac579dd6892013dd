/*
 * Load-more adapter for a user's published question list with one item delegate; the
 * isAnswerCreate flag and the click listener go to that delegate, and the load-more flag always
 * starts as true.
 */
package cn.evsafen.app.question.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.question.adapter.delegate.QuestionUserPublishListItemDelegate;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

/**
 * 用户发布的问答列表视图
 */

public class QuestionUserPublishListAdapter extends LoadMoreDelegationAdapter {
    public QuestionUserPublishListAdapter(Context context,
                                          boolean isAnswerCreate,
                                          @Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreDelegateListener,
                                          @Nullable OnRecycleItemListener recycleItemListener) {
        super(true, loadMoreDelegateListener);

        // The delegate receives the click listener as given, so it may be null.
        delegateManager.addDelegate(new QuestionUserPublishListItemDelegate(context, recycleItemListener, isAnswerCreate));
    }
}
