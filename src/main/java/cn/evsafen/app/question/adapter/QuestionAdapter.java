/*
 * Load-more list adapter for question items that renders each item through a single question item
 * delegate and passes the load-more listener, which may be null, to the base adapter.
 */
package cn.evsafen.app.question.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.question.adapter.delegate.QuestionItemDelegate;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

/**
 * 问答列表视图
 */

public class QuestionAdapter extends LoadMoreDelegationAdapter {
    public QuestionAdapter(Context context, @Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreDelegateListener) {
        // Passes true where QuestionDetailAdapter passes its hasMore flag.
        super(true, loadMoreDelegateListener);

        delegateManager.addDelegate(new QuestionItemDelegate(context));
    }
}
