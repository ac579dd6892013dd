/*
 * Sets up a horizontal looping banner list inside a list row and feeds it banner data. The
 * constructor finds the list and its circle indicator, attaches an adapter that renders each
 * banner through BannerItemDelegate, and links the indicator to the list. updateBanner then pushes
 * new data to both the indicator and the adapter.
 */
package cn.evsafen.app.common.adapter.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.delegate.BannerItemDelegate;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.Banner;
import cn.evsafen.app.common.widget.looperRecyclerView.LooperPageRecyclerView;
import cn.evsafen.app.common.widget.looperRecyclerView.RecyclerViewCircleIndicator;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import java.util.List;

public class BannerWrapperViewHolder extends RecyclerView.ViewHolder {
    RecyclerViewCircleIndicator indicatorBanner;
    LooperPageRecyclerView looperRv;
    protected LoadMoreDelegationAdapter adapter;

    public BannerWrapperViewHolder(View itemView, Context context, @Nullable OnRecycleItemListener listener) {
        super(itemView);
        indicatorBanner = (RecyclerViewCircleIndicator) itemView.findViewById(R.id.indicator_banner);
        looperRv = (LooperPageRecyclerView) itemView.findViewById(R.id.looper_rv);
        // With nested scrolling off, scrolling this inner list is not passed on as nested scroll
        // events to the enclosing scrolling parent.
        looperRv.setNestedScrollingEnabled(false);
        looperRv.setFocusable(false);
        adapter = new LoadMoreDelegationAdapter(false, null);
        // The click listener may be null; it goes straight to the delegate that draws each banner.
        adapter.delegateManager.addDelegate(new BannerItemDelegate(context, listener));
        looperRv.setLayoutManager(new LinearLayoutManager(itemView.getContext().getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));
        looperRv.setAdapter(adapter);
        // The indicator is linked only after the layout manager and adapter are set, and it uses
        // the same horizontal orientation as the list.
        indicatorBanner.setupWithRecyclerView(LinearLayoutManager.HORIZONTAL, looperRv);

    }

    /**
     * A null or empty list returns early, so the banners already shown and the indicator count
     * stay as they were. Otherwise the indicator count is set first, for example 3 for three
     * banners, and then the adapter gets the same list.
     */
    public void updateBanner(List<Banner> bannerList) {
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }

        indicatorBanner.updateItemCount(bannerList.size());
        adapter.updateItems(bannerList);
    }
}
