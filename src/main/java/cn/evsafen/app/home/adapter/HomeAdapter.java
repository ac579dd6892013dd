/*
 * Assembles the home feed adapter from four delegates added in a fixed order: banner wrapper,
 * function indicator, common filter and question items. The first three share the Context and the
 * same optional item listener, so their clicks reach one listener; question items get only the
 * Context.
 */
package cn.evsafen.app.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.common.adapter.delegate.BannerWrapperDelegate;
import cn.evsafen.app.common.adapter.delegate.CommonFilterDelegate;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.home.adapter.delegate.HomeFuncIndicatorDelegate;
import cn.evsafen.app.question.adapter.delegate.QuestionItemDelegate;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

/**
 * 说明：首页
 */

public class HomeAdapter extends LoadMoreDelegationAdapter {

    public HomeAdapter(
            Context context,
            @Nullable OnRecycleItemListener recycleItemListener,
            @Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreListener) {
        // The load-more listener may be null; it goes to the superclass together with true.
        super(true, loadMoreListener);
        delegateManager.addDelegate(new BannerWrapperDelegate(context, recycleItemListener));
        delegateManager.addDelegate(new HomeFuncIndicatorDelegate(context, recycleItemListener));
        delegateManager.addDelegate(new CommonFilterDelegate(context, recycleItemListener));
        // The same QuestionItemDelegate type is registered in ExpertDetailAdapter.
        delegateManager.addDelegate(new QuestionItemDelegate(context));
    }

}
