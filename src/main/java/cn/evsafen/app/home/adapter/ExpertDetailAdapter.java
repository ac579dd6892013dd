/*
 * Builds the adapter for the expert detail list from two delegates. ExpertDetailDelegate receives
 * the Context and the optional item listener, QuestionItemDelegate only the Context, and the
 * optional load-more listener goes to the superclass.
 */
package cn.evsafen.app.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.home.adapter.delegate.ExpertDetailDelegate;
import cn.evsafen.app.question.adapter.delegate.QuestionItemDelegate;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

/**
 * 说明：专家详情adapter
 */
public class ExpertDetailAdapter extends LoadMoreDelegationAdapter {

    public ExpertDetailAdapter(
            Context context,
            @Nullable OnRecycleItemListener recycleItemListener,
            @Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreListener) {
        // Passes false as the first superclass argument, where the other adapters in this package
        // pass true.
        super(false, loadMoreListener);
        delegateManager.addDelegate(new ExpertDetailDelegate(context, recycleItemListener));
        delegateManager.addDelegate(new QuestionItemDelegate(context));
    }

}
