/*
 * Binds a Banner to a page holding one ImageView, found with findViewById rather than ButterKnife.
 * The image loads with a square placeholder. A tap on the image, not the whole page, calls the
 * optional listener with the Banner itself rather than a position.
 */
package cn.evsafen.app.common.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.Banner;
import cn.evsafen.app.common.util.ImageLoader;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * One page of a banner carousel: the banner's image, a tap reported with the Banner.
 */
public class BannerItemDelegate extends ItemViewDelegate<Banner, BannerItemDelegate.BannerVH> {

    private Context mContext;
    private OnRecycleItemListener recycleItemListener;

    /**
     * The listener may be null; each click checks for that before calling it.
     */
    public BannerItemDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener) {
        mContext = context;
        this.recycleItemListener = onRecycleItemListener;
    }

    @Override
    public BannerVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return new BannerVH(inflater.inflate(R.layout.common_item_banner, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(List<?> list, @NonNull Banner item, RecyclerView.Adapter adapter, @NonNull BannerVH holder, int position) {
        ImageLoader.getInstance().loadImage(item.getImage(), holder.ivBanner, R.drawable.default_picture_square);
        // Set again on every bind, so the lambda always captures the Banner now shown in this
        // holder, even after recycling; passing the item spares the listener a lookup by position.
        holder.ivBanner.setOnClickListener(v -> {
            if (recycleItemListener != null) {
                recycleItemListener.onRecycleItemClick(v, item);
            }
        });
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Banner;
    }

    static class BannerVH extends RecyclerView.ViewHolder {
        ImageView ivBanner;

        BannerVH(View itemView) {
            super(itemView);
            // The cast needs iv_banner in common_item_banner to be an ImageView; any other view
            // type throws ClassCastException here.
            ivBanner = (ImageView) itemView.findViewById(R.id.iv_banner);
        }
    }
}
