/*
 * Draws know-how entries of type 1 as rows with a title, category, source, time and up to three
 * thumbnails. Whenever the adapter binds a row, onBindViewHolder fills the reused holder, hides
 * thumbnail slots that have no URL, and makes the source text a link to the expert page only for
 * expert-sourced entries. It also stores the item in the holder so that a tap on the row opens
 * that entry's detail page.
 */
package cn.evsafen.app.knowhow.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class KnowhowItem1Delegate extends ItemViewDelegate<Knowhow, KnowhowItem1Delegate.KnowhowItemViewHolder> {


    @Override
    public KnowhowItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflates into parent without attaching it, as the RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.knowleage_item1, parent, false);
        return new KnowhowItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final List<?> items, final Knowhow item, RecyclerView.Adapter adapter,
                                 final KnowhowItemViewHolder holder, int position) {
        holder.tvKonwTitle.setText(item.getTitle());
        holder.tvCatname.setText(item.getCatName());
        holder.tvFrom.setText(item.getFrom());
        holder.tvDatetime.setText(item.getCreateTime());
        // The first thumbnail is always loaded, with a placeholder image shown while loading or on
        // failure.
        ImageLoader.getInstance().loadImage(item.getThumbs(),holder.ivThumb,R.drawable.default_picture_square);

        // Holders are reused, so both branches set visibility; otherwise a row without a second
        // image would keep a slot shown for an earlier row.
        if(TextUtils.isEmpty(item.getThumb2())){
            holder.ivThumb2.setVisibility(View.GONE);
        }else {
            ImageLoader.getInstance().loadImage(item.getThumb2(),holder.ivThumb2,R.drawable.default_picture_square);
            holder.ivThumb2.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(item.getThumb3())){
            holder.ivThumb3.setVisibility(View.GONE);
        }else {
            ImageLoader.getInstance().loadImage(item.getThumb3(),holder.ivThumb3,R.drawable.default_picture_square);
            holder.ivThumb3.setVisibility(View.VISIBLE);
        }

        // Short-circuits, so the comparison with 1, which unboxes the value, runs only when
        // NumericUtil.isEmpty returns false.
        if (!NumericUtil.isEmpty(item.getFromType()) && item.getFromType() == 1) {
            holder.tvFrom.setTextColor(ContextCompat.getColor(holder.tvFrom.getContext(), R.color.colorPrimary));
            holder.tvFrom.setOnClickListener((v) -> {
                ExpertDetailActivity.startActivity(v.getContext(), item.getExpertId());
            });
        } else {
            // Reset for reuse: a holder last bound to an expert entry would otherwise keep the
            // highlight colour and the expert link.
            holder.tvFrom.setTextColor(ContextCompat.getColor(holder.tvFrom.getContext(), R.color.colorGrayLight));
            // Nor the expert link: a tap on the source then opens the row.
            holder.tvFrom.setOnClickListener(null);
            // This must follow the listener call, because setOnClickListener marks the view
            // clickable, and a clickable view would take the tap for itself.
            holder.tvFrom.setClickable(false);
        }
        // Set on every bind so that a recycled holder opens the current row's item and not one
        // from an earlier row.
        holder.setItem(item);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // Selects entries whose type is 1; the type-2 delegate takes the entries of type 2.
        return (item instanceof Knowhow) && ((Knowhow)item).getType()==1;
    }

    @Override
    public int getSpanCount(GridLayoutManager layoutManager) {
        // Returning the manager's full span count makes each row fill the whole width of a grid.
        return layoutManager.getSpanCount();
    }


    /**
     * Keeps the bound views and the current item; it is also the click listener for the whole row.
     */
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
        @BindView(R.id.iv_thumb2)
        ImageView ivThumb2;
        @BindView(R.id.iv_thumb3)
        ImageView ivThumb3;

        private Knowhow item;

        public KnowhowItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        @Override
        public void onClick(View view) {
            // The item is null until the first bind, so a tap before that does nothing.
            if (item != null) {
                KnowhowDetailActivity.startActivity(view.getContext(),item.getId());
            }
        }

        public void setItem(Knowhow item) {
            this.item = item;
        }
    }
}
