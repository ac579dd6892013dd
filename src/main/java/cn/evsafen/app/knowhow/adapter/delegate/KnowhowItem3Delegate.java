/*
 * Shows one kind of list row, Knowhow items whose type is 3, in a RecyclerView built from item
 * delegates. isForViewType picks these rows and onCreateViewHolder inflates the layout. The holder
 * binds its fields through ButterKnife, and onBindViewHolder fills the texts and wires two click
 * targets. A tap on the row opens the item's detail page through the holder's own onClick, which
 * reads the item stored by setItem. The source text opens an expert page only when the item's
 * fromType is 1.
 */
package cn.evsafen.app.knowhow.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.home.component.activity.ExpertDetailActivity;
import cn.evsafen.app.knowhow.component.activity.KnowhowDetailActivity;
import cn.evsafen.app.knowhow.model.Knowhow;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

public class KnowhowItem3Delegate extends ItemViewDelegate<Knowhow, KnowhowItem3Delegate.KnowhowItemViewHolder> {

    @Override
    public KnowhowItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.knowleage_item3, parent, false);
        KnowhowItemViewHolder vh = new KnowhowItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(List<?> dataSource, Knowhow item, final RecyclerView.Adapter adapter, KnowhowItemViewHolder holder, int position) {
        holder.tvKonwTitle.setText(item.getTitle());
        holder.tvCatname.setText(item.getCatName());
        holder.tvFrom.setText(item.getFrom());
        holder.tvDatetime.setText(item.getCreateTime());

        // The item is stored before the listener is set, so onClick opens the item this holder
        // shows now and not one from an earlier binding.
        holder.setItem(item);
        holder.itemView.setOnClickListener(holder);

        // The isEmpty check runs first, so the comparison with 1 is reached only when that check
        // passes. For example, fromType 1 colors the source and links it to the expert, while any
        // other value takes the else branch.
        if(!NumericUtil.isEmpty(item.getFromType()) && item.getFromType() == 1) {
            holder.tvFrom.setTextColor(ContextCompat.getColor(holder.tvFrom.getContext(), R.color.colorPrimary));
            holder.tvFrom.setOnClickListener((v)->{
                ExpertDetailActivity.startActivity(v.getContext(), item.getExpertId());
            });
        } else {
            // Holders are reused, so the color, listener and clickable state are reset here.
            // Without this, a row that was once bound with fromType 1 would keep them.
            holder.tvFrom.setTextColor(ContextCompat.getColor(holder.tvFrom.getContext(), R.color.colorGrayLight));
            // Nor the expert link: a tap on the source then opens the row.
            holder.tvFrom.setOnClickListener(null);
            holder.tvFrom.setClickable(false);
        }
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        if(item instanceof Knowhow) {
            Knowhow knowhow = (Knowhow) item;
            return knowhow.getType() == 3;
        }
        return false;
    }

    /**
     * Returning the manager's full span count makes each such row fill a whole line of a grid.
     */
    @Override
    public int getSpanCount(GridLayoutManager layoutManager) {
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

        private Knowhow item;

        public KnowhowItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        @Override
        public void onClick(View v) {
            if(item != null) {
                KnowhowDetailActivity.startActivity(v.getContext(), item.getId());
            }
        }

        public void setItem(Knowhow item) {
            this.item = item;
        }
    }
}
