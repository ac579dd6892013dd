/*
 * Load-more adapter for a question detail screen that combines a header delegate and an answer
 * item delegate sharing one click listener, with custom footer status text, colours and sizes.
 */
package cn.evsafen.app.question.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.R;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.adapter.delegate.QuestionDetailHeadDelegate;
import cn.evsafen.app.question.adapter.delegate.QuestionDetailItemDelegate;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

/**
 * 问答详情列表视图
 */

public class QuestionDetailAdapter extends LoadMoreDelegationAdapter {
    public QuestionDetailAdapter(Context context,
                                 boolean hasMore,
                                 @Nullable OnRecycleItemListener recycleItemListener,
                                 @Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreDelegateListener,
                                 boolean isAllowEvaluate) {
        super(hasMore, loadMoreDelegateListener);

        // The strings are read through the application instance, so the application must already
        // be created; the middle status is given a single space.
        super.setStatusText(NfbApplication.getInstance().getString(R.string.common_footer_load_more_loading_text)
                , " ", NfbApplication.getInstance().getString(R.string.common_footer_load_more_error_text));
        // The middle status is white at size 1, so that footer state shows almost nothing, while
        // the other two are grey at size 13.
        super.setStatusTextColor(R.color.color_999999, R.color.colorWhite, R.color.color_999999);
        super.setStatusTextSize(13, 1, 13);

        delegateManager.addDelegate(new QuestionDetailHeadDelegate(context, recycleItemListener));

        delegateManager.addDelegate(new QuestionDetailItemDelegate(context, recycleItemListener, isAllowEvaluate));
    }
}
