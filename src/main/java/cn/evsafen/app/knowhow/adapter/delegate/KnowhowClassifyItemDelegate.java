/*
 * Draws each Classify of a RecyclerView as a tappable chip and tracks which one is chosen. The
 * chosen id lives in the delegate itself, so one delegate instance serves one bar. Binding
 * compares each item's id against it. A tap replaces the id, rebinds the whole list so the old
 * chip loses its highlight, then reports the tap to the KnowhowClassifyView.
 */
package cn.evsafen.app.knowhow.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.knowhow.api.KnowhowClassifyView;
import cn.evsafen.app.knowhow.model.Classify;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * One category chip of the knowhow tab's category bar. The chosen category ("全部", id 0, at
 * start) is underlined in the primary colour; a tap chooses it and hands it to the view.
 */
public class KnowhowClassifyItemDelegate extends ItemViewDelegate<Classify, KnowhowClassifyItemDelegate.ClassifyVH> {

    /**
     * Optional receiver of taps; it may be null.
     */
    private KnowhowClassifyView classifyView;
    /**
     * Chosen category id. It starts at 0, so the item with id 0 is highlighted before any tap. It
     * is compared with equals, because both sides are Integer objects and == would compare the
     * boxes, not the values.
     */
    private Integer selectId = 0;

    public KnowhowClassifyItemDelegate(KnowhowClassifyView classifyView) {
        this.classifyView = classifyView;
    }

    @Override
    public ClassifyVH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ClassifyVH(inflater.inflate(R.layout.knowhow_item_classify, parent, false));
    }

    @Override
    public void onBindViewHolder(List<?> items, Classify item, RecyclerView.Adapter adapter, ClassifyVH holder, int position) {
        boolean selected = selectId.equals(item.getId());
        holder.tvClassifyName.setText(item.getName());
        holder.tvClassifyName.setTextColor(ContextCompat.getColor(holder.tvClassifyName.getContext(),
                selected ? R.color.colorPrimary : R.color.common_text_dark));
        // Resource 0 clears the background, so a recycled holder that was chosen before loses its
        // underline.
        holder.tvClassifyName.setBackgroundResource(selected ? R.drawable.classify_border_bottom : 0);
        holder.tvClassifyName.setOnClickListener(v -> {
            selectId = item.getId();
            // Rebinds every chip, not just the two that changed, so the previously chosen chip is
            // redrawn unselected before the view is told.
            adapter.notifyDataSetChanged();
            // Without a view, a tap only moves the highlight.
            if (classifyView != null) {
                classifyView.onClassifyClick(item);
            }
        });
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Classify;
    }

    static class ClassifyVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_classify_name)
        TextView tvClassifyName;

        ClassifyVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
