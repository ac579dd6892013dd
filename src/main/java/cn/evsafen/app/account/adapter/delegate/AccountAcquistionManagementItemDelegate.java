/*
 * Renders one row of a collected-records list and turns taps on it into either selection toggling
 * or a callback. onCreateViewHolder inflates the row and passes this delegate as the row's click
 * listener. The holder stores itself as the row's tag, so onClick can recover the item last bound
 * to that row. onBindViewHolder reads the static NfbApplication.isSelect and NfbApplication.ids
 * each time a row is bound, so a change of mode or selection reaches the other rows only when the
 * adapter rebinds them. onClick updates the tapped row's tick box itself.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.account.entities.AccountAcquistionManagementDataEntity;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.launcher.NfbApplication;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * A collected record: its first values under the list's column titles. In delete mode
 * (NfbApplication.isSelect 1) a tap ticks or unticks it in NfbApplication.ids; otherwise the
 * record's id goes to the listener.
 */
public class AccountAcquistionManagementItemDelegate extends ItemViewDelegate<AccountAcquistionManagementDataEntity.DataBean, AccountAcquistionManagementItemDelegate.ItemViewHolder> implements View.OnClickListener {

    /**
     * May stay null; onClick then ignores taps outside delete mode.
     */
    private OnRecycleItemListener recycleItemListener;

    /**
     * The context is not kept; only the listener is stored.
     */
    public AccountAcquistionManagementItemDelegate(Context context, @Nullable OnRecycleItemListener clickListener) {
        recycleItemListener = clickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.account_acquistion_management_item, root, false), this);
    }

    @Override
    public void onBindViewHolder(List<?> datas, AccountAcquistionManagementDataEntity.DataBean item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        holder.item = item;
        // The tick box shows only while isSelect is 1; any other value hides it.
        holder.cbSelect.setVisibility(NfbApplication.isSelect == 1 ? View.VISIBLE : View.GONE);
        // The checked state comes from the shared id set rather than from the holder, so a
        // recycled holder shows the right state for its new item.
        holder.cbSelect.setChecked(NfbApplication.ids.getIds().contains(item.getId()));
        TextView[] cells = {holder.tvTd1, holder.tvTd2, holder.tvTd3, holder.tvTd4};
        for (int i = 0; i < cells.length; i++) {
            // Fills the four cells from the values in order. A null list, or one shorter than
            // four, leaves the rest blank: two values put text in tvTd1 and tvTd2 and empty
            // strings in tvTd3 and tvTd4. Values past the fourth are not shown.
            cells[i].setText(item.getValues() != null && i < item.getValues().size() ? item.getValues().get(i) : "");
        }
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof AccountAcquistionManagementDataEntity.DataBean;
    }

    @Override
    public void onClick(View view) {
        // The tag was set to the holder in its constructor, so this gives the item last bound to
        // the clicked row.
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        if (NfbApplication.isSelect == 1) {
            // Toggles the id: if it was in the set, remove drops it and nothing is added; if it
            // was not, remove returns false and the id is added.
            if (!NfbApplication.ids.getIds().remove(holder.item.getId())) {
                NfbApplication.ids.add(holder.item.getId());
            }
            // Re-reads the set rather than flipping the box, so the box matches whatever the set
            // now holds.
            holder.cbSelect.setChecked(NfbApplication.ids.getIds().contains(holder.item.getId()));
        } else if (recycleItemListener != null) {
            recycleItemListener.onRecycleItemClick(view, holder.item.getId());
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.account_activity_agricultural_management_item)
        LinearLayout accountActivityAgriculturalManagementItem;
        @BindView(R.id.cb_select)
        CheckBox cbSelect;
        @BindView(R.id.tv_td1)
        TextView tvTd1;
        @BindView(R.id.tv_td2)
        TextView tvTd2;
        @BindView(R.id.tv_td3)
        TextView tvTd3;
        @BindView(R.id.tv_td4)
        TextView tvTd4;
        AccountAcquistionManagementDataEntity.DataBean item;

        ItemViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Lets the delegate's shared onClick find this holder from the clicked view.
            itemView.setTag(this);
            itemView.setOnClickListener(listener);
        }
    }
}
