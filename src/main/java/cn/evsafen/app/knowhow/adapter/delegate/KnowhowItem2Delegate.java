/*
 * Draws know-how entries of type 2 as rows with a title, category, source, time and one thumbnail.
 * When a row is bound, the reused holder is filled, given the current item for row taps that open
 * the detail page, and its source text is turned into an expert link only for expert-sourced
 * entries. Unlike the type-1 row there are no optional thumbnails, so no visibility changes are
 * needed.
 */
package cn.evsafen.app.knowhow.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.home.component.activity.ExpertDetailActivity;
import cn.evsafen.app.knowhow.component.activity.KnowhowDetailActivity;
import cn.evsafen.app.knowhow.model.Knowhow;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

public class KnowhowItem2Delegate extends ItemViewDelegate<Knowhow, KnowhowItem2Delegate.KnowhowItemViewHolder> {

    @Override
    public KnowhowItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Uses the single-thumbnail layout and does not attach it to parent; the RecyclerView adds
        // the view.
        View view = inflater.inflate(R.layout.knowleage_item2, parent, false);
        return new KnowhowItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final List<?> items, final Knowhow item, RecyclerView.Adapter adapter,
                                 KnowhowItemViewHolder holder, int position) {
        holder.tvKonwTitle.setText(item.getTitle());
        holder.tvCatname.setText(item.getCatName());
        holder.tvFrom.setText(item.getFrom());
        holder.tvDatetime.setText(item.getCreateTime());
        // Uses a loading placeholder drawable instead of the square one that the type-1 row uses.
        ImageLoader.getInstance().loadImage(item.getThumbs(), holder.ivThumb, R.drawable.common_default_image_loading);
        // Stores the item on every bind so that a reused holder opens the entry now shown.
        holder.setItem(item);
        holder.itemView.setOnClickListener(holder);

        // The comparison with 1 unboxes, so it runs only after NumericUtil.isEmpty has returned
        // false.
        if (!NumericUtil.isEmpty(item.getFromType()) && item.getFromType() == 1) {
            holder.tvFrom.setTextColor(ContextCompat.getColor(holder.tvFrom.getContext(), R.color.colorPrimary));
            holder.tvFrom.setOnClickListener((v) -> {
                ExpertDetailActivity.startActivity(v.getContext(), item.getExpertId());
            });
        } else {
            // Both branches set the colour and the listener, because the holder may last have
            // shown an expert entry.
            holder.tvFrom.setTextColor(ContextCompat.getColor(holder.tvFrom.getContext(), R.color.colorGrayLight));
            // Nor the expert link: a tap on the source then opens the row.
            holder.tvFrom.setOnClickListener(null);
            // Comes after the listener call, which would otherwise leave the view clickable and
            // let it take taps meant for the row.
            holder.tvFrom.setClickable(false);
        }

    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // Accepts only entries of type 2; entries of type 1 go to the three-thumbnail delegate.
        return (item instanceof Knowhow) && ((Knowhow)item).getType()==2;
    }

    @Override
    public int getSpanCount(GridLayoutManager layoutManager) {
        // The row spans every column of a grid layout.
        return layoutManager.getSpanCount();
    }


    static class KnowhowItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_konw_title)
        TextView tvKonwTitle;
        @BindView(R.id.tv_catname)
        TextView tvCatname;
        @BindView(R.id.tv_from)
        TextView tvFrom;
        @BindView(R.id.tv_datetime)
        TextView tvDatetime;
        @BindView(R.id.iv_thumb)
        ImageView ivThumb;

        private Knowhow item;
        public KnowhowItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View view) {
               // No item is stored before the first bind, so a tap then is ignored.
               if (item != null) {
                   KnowhowDetailActivity.startActivity(view.getContext(),item.getId());
               }
        }

        public void setItem(Knowhow item) {
            this.item = item;
        }
    }
}
