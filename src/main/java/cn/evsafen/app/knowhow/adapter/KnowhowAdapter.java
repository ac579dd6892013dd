/*
 * Builds the list adapter for know-how entries by registering three row delegates with the
 * load-more adapter. Each item is drawn by the delegate whose isForViewType accepts it: the first
 * takes type 1 and the second takes type 2.
 */
package cn.evsafen.app.knowhow.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.knowhow.adapter.delegate.KnowhowItem1Delegate;
import cn.evsafen.app.knowhow.adapter.delegate.KnowhowItem2Delegate;
import cn.evsafen.app.knowhow.adapter.delegate.KnowhowItem3Delegate;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class KnowhowAdapter extends LoadMoreDelegationAdapter {

    public KnowhowAdapter(Context context, @Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreDelegateListener) {
        super(true, loadMoreDelegateListener);
        delegateManager.addDelegate(new KnowhowItem1Delegate());
        delegateManager.addDelegate(new KnowhowItem2Delegate());
        delegateManager.addDelegate(new KnowhowItem3Delegate());

    }


}
