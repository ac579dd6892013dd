/*
 * Renders BannerWrapper items in a delegate-based RecyclerView adapter. onCreateViewHolder
 * inflates the banner layout and gives the holder the context and the optional listener. Each bind
 * hands only the item's banner data to the holder's updateBanner. The delegate claims every span
 * of a grid, so the banner fills a whole row.
 */
package cn.evsafen.app.common.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.holder.BannerWrapperViewHolder;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.BannerWrapper;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

public class BannerWrapperDelegate extends ItemViewDelegate<BannerWrapper, BannerWrapperViewHolder> {
    private Context mContext;

    private OnRecycleItemListener recycleItemListener;

    /**
     * The listener may be null. It is passed unchanged to each holder created.
     */
    public BannerWrapperDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener) {
        mContext = context;
        this.recycleItemListener = onRecycleItemListener;
    }

    @Override
    public BannerWrapperViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.banner_wrapper, parent, false);
        BannerWrapperViewHolder viewHolder = new BannerWrapperViewHolder(itemView, mContext, recycleItemListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(List<?> list, @NonNull BannerWrapper item, RecyclerView.Adapter adapter, @NonNull BannerWrapperViewHolder holder, int position) {
        holder.updateBanner(item.getBanner());
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof BannerWrapper;
    }

    @Override
    public int getSpanCount(GridLayoutManager layoutManager) {
        // Returning the manager's full span count makes the item as wide as the row; in a 3-column
        // grid this returns 3.
        return layoutManager.getSpanCount();
    }

}
