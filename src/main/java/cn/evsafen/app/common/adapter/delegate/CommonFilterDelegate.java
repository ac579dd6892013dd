/*
 * Shows one CommonFilter as three tappable boxes, each with a label filled from the item on every
 * bind. Clicks carry neither the item nor a position. Each box reports itself as the view and its
 * own label TextView as the payload, so the receiver can write a chosen value straight into that
 * label. The row spans the whole grid width.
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
import android.widget.TextView;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.CommonFilter;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * The filter bar: region, industry type and question type. A tap on one reports its box with its
 * label TextView, so the screen can write the chosen name into it.
 */
public class CommonFilterDelegate extends ItemViewDelegate<CommonFilter, CommonFilterDelegate.FilterVH> {

    private Context mContext;
    private OnRecycleItemListener recycleItemListener;

    /**
     * The listener may be null; clicks are then ignored.
     */
    public CommonFilterDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener) {
        mContext = context;
        this.recycleItemListener = onRecycleItemListener;
    }

    @Override
    public FilterVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return new FilterVH(inflater.inflate(R.layout.common_item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(List<?> list, @NonNull CommonFilter item, RecyclerView.Adapter adapter, @NonNull FilterVH holder, int position) {
        // These three lines overwrite the labels on every bind, so text the listener wrote into a
        // TextView lasts only until the row is rebound, unless the CommonFilter is updated too.
        holder.tvRegion.setText(item.getRegion());
        holder.tvIndustryType.setText(item.getIndustryType());
        holder.tvQuestionType.setText(item.getQuestionType());
        bind(holder.llRegion, holder.tvRegion);
        bind(holder.llIndustryType, holder.tvIndustryType);
        bind(holder.llQuestionType, holder.tvQuestionType);
    }

    /**
     * Shared by the three boxes so that each lambda captures its own label; for example, a tap on
     * llRegion passes tvRegion.
     */
    @SuppressWarnings("unchecked")
    private void bind(View box, TextView label) {
        box.setOnClickListener(v -> {
            if (recycleItemListener != null) {
                recycleItemListener.onRecycleItemClick(v, label);
            }
        });
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof CommonFilter;
    }

    @Override
    public int getSpanCount(GridLayoutManager layoutManager) {
        // Full span count, so with 2 spans the filter bar uses both and sits alone in its row.
        return layoutManager.getSpanCount();
    }

    static class FilterVH extends RecyclerView.ViewHolder {
        /**
         * The boxes are kept as plain Views, since only click listeners are set on them.
         */
        View llRegion, llIndustryType, llQuestionType;
        TextView tvRegion, tvIndustryType, tvQuestionType;

        FilterVH(View itemView) {
            super(itemView);
            llRegion = itemView.findViewById(R.id.ll_common_filter_region);
            llIndustryType = itemView.findViewById(R.id.ll_common_filter_industry_type);
            llQuestionType = itemView.findViewById(R.id.ll_common_filter_question_type);
            tvRegion = (TextView) itemView.findViewById(R.id.tv_common_filter_region);
            tvIndustryType = (TextView) itemView.findViewById(R.id.tv_common_filter_industry_type);
            tvQuestionType = (TextView) itemView.findViewById(R.id.tv_common_filter_question_type);
        }
    }
}
