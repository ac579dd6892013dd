/*
 * Renders message rows whose tick boxes follow the shared NfbApplication.isSelect mode and
 * NfbApplication.ids set. Binding reads that shared state, so the screen that changes the mode or
 * the selection must have the rows rebound to show it. Unlike the collected-records row, a tap
 * here does not touch the selection. It only forwards the message to the listener, which has to do
 * any toggling and refreshing itself.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.AccountMessage;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.launcher.NfbApplication;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * A message: title, text, time and an unread mark; in edit mode (NfbApplication.isSelect 1, or 2
 * for all) a tick box shows. A tap hands the message to the listener.
 */
public class AccountMessageListItemDelegate extends ItemViewDelegate<AccountMessage, AccountMessageListItemDelegate.ItemViewHolder> implements View.OnClickListener {

    /**
     * Nullable; when it is null, taps do nothing.
     */
    private OnRecycleItemListener recycleItemListener;

    public AccountMessageListItemDelegate(Context context, @Nullable OnRecycleItemListener clickListener) {
        recycleItemListener = clickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.account_message_list_item, root, false), this);
    }

    @Override
    public void onBindViewHolder(List<?> datas, AccountMessage item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        holder.item = item;
        // Any non-zero mode shows the box, so both 1 and 2 show it.
        holder.cbSelect.setVisibility(NfbApplication.isSelect == 0 ? View.GONE : View.VISIBLE);
        // Mode 2 ticks every row regardless of the set. Otherwise a row is ticked only when its id
        // is in ids.
        holder.cbSelect.setChecked(NfbApplication.isSelect == 2 || NfbApplication.ids.getIds().contains(item.getId()));
        holder.tvTitle.setText(item.getTitle());
        holder.tvContent.setText(item.getContent());
        holder.tvCreateTime.setText(item.getCreateTime());
        // Only isRead 1 hides the unread mark; 0 or any other value shows it.
        holder.tvUnread.setVisibility(item.getIsRead() == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof AccountMessage;
    }

    @Override
    public void onClick(View view) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        if (recycleItemListener != null) {
            // Passes the whole message rather than its id, so the listener can read its read state
            // and id.
            recycleItemListener.onRecycleItemClick(view, holder.item);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_select)
        CheckBox cbSelect;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_create_time)
        TextView tvCreateTime;
        @BindView(R.id.tv_unread)
        TextView tvUnread;
        AccountMessage item;

        ItemViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setTag(this);
            itemView.setOnClickListener(listener);
        }
    }
}
