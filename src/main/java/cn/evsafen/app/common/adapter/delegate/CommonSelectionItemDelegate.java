/*
 * Binds CommonSelection items into the rows of a RecyclerView single-choice list. Creating a
 * holder finds the highlight box and the name label by id. Binding marks both selected when
 * isSelected agrees. A tap on the box runs onChoose, redraws every row, then reports the item to
 * the listener. The chosen row lives in the shared selectPosition field. Subclasses pass other
 * layout and box ids through the protected constructor and override isSelected and onChoose to
 * change how a choice is kept.
 */
package cn.evsafen.app.common.adapter.delegate;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.CommonSelection;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * One row of a single-choice list of CommonSelection: the chosen row (the first at start) is
 * highlighted; a tap chooses the row and reports it with its CommonSelection.
 */
public class CommonSelectionItemDelegate extends ItemViewDelegate<CommonSelection, CommonSelectionItemDelegate.SelectionVH> {

    protected Context mContext;
    protected OnRecycleItemListener recycleItemListener;
    /**
     * Adapter position of the highlighted row; starting at 0 highlights the first row before any
     * tap.
     */
    protected int selectPosition = 0;
    private final int layoutId;
    private final int boxId;

    public CommonSelectionItemDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener) {
        this(context, onRecycleItemListener, R.layout.common_item_selection, R.id.ll_common_selection_item);
    }

    protected CommonSelectionItemDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener,
            @LayoutRes int layoutId, @IdRes int boxId) {
        mContext = context;
        this.recycleItemListener = onRecycleItemListener;
        this.layoutId = layoutId;
        this.boxId = boxId;
    }

    /**
     * The highlighted row; -1 for none (then only the items' select flags count).
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public SelectionVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // The box id is passed in so subclass layouts whose box has a different id still bind.
        return new SelectionVH(inflater.inflate(layoutId, parent, false), boxId);
    }

    @Override
    public void onBindViewHolder(List<?> list, @NonNull CommonSelection item, RecyclerView.Adapter adapter, @NonNull SelectionVH holder, int position) {
        holder.tvName.setText(item.getName());
        holder.box.setSelected(isSelected(item, position));
        // The label copies the box state so both draw as selected or unselected together.
        holder.tvName.setSelected(holder.box.isSelected());
        holder.box.setOnClickListener(v -> {
            // The position is read from the holder when tapped, not the position captured at bind
            // time, so a row that has moved since binding reports where it is now.
            onChoose(list, item, holder.getAdapterPosition());
            // Rebinding every row clears the highlight of the previously chosen row; notifying
            // only the tapped row would leave two rows highlighted.
            adapter.notifyDataSetChanged();
            if (recycleItemListener != null) {
                recycleItemListener.onRecycleItemClick(v, item);
            }
        });
    }

    /**
     * In the base rule only position counts and the item's select flag is ignored.
     */
    protected boolean isSelected(CommonSelection item, int position) {
        return position == selectPosition;
    }

    protected void onChoose(List<?> list, CommonSelection item, int position) {
        selectPosition = position;
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof CommonSelection;
    }

    static class SelectionVH extends RecyclerView.ViewHolder {
        View box;
        TextView tvName;

        SelectionVH(View itemView, @IdRes int boxId) {
            super(itemView);
            box = itemView.findViewById(boxId);
            tvName = (TextView) itemView.findViewById(R.id.tv_common_selection_name);
        }
    }
}
