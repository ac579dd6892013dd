/*
 * Shows gold-coin exchange offers as rows of coin amount and cash price, and passes the tapped
 * offer to a listener. Each row's click is routed through this delegate, which reads the holder
 * stored in the view's tag to find the offer last bound to that row. Two number formats are built
 * on every bind to render the two amounts.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.account.entities.AccountGoldcoinExchangeEntity;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.text.DecimalFormat;
import java.util.List;

/**
 * An offered exchange of gold coins for cash; tapping it hands the offer to the listener.
 */
public class AccountGoldcoinExchangeItemDelegate extends ItemViewDelegate<AccountGoldcoinExchangeEntity.DataBean.ComboBean, AccountGoldcoinExchangeItemDelegate.ItemViewHolder> implements View.OnClickListener {

    /**
     * Nullable; taps are ignored when it is absent.
     */
    private OnRecycleItemListener recycleItemListener;

    public AccountGoldcoinExchangeItemDelegate(Context context, @Nullable OnRecycleItemListener clickListener) {
        recycleItemListener = clickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.account_goldcoin_exchange_item, root, false), this);
    }

    @Override
    public void onBindViewHolder(List<?> datas, AccountGoldcoinExchangeEntity.DataBean.ComboBean item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        holder.item = item;
        // Pattern "0" prints no fraction, so a credit1 of 100 shows as "100金币". A fractional value
        // is rounded by DecimalFormat's default half-even mode, so 2.5 would show as "2金币".
        holder.tvCredit1.setText(new DecimalFormat("0").format(item.getCredit1()) + "金币");
        // Pattern "0.00" always prints two decimals, so 5 shows as "¥5.00" and 12.5 as "¥12.50".
        holder.tvCredit2.setText("¥" + new DecimalFormat("0.00").format(item.getCredit2()));
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof AccountGoldcoinExchangeEntity.DataBean.ComboBean;
    }

    @Override
    public void onClick(View view) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        if (recycleItemListener != null) {
            // Passes the offer itself, so the listener can read both amounts.
            recycleItemListener.onRecycleItemClick(view, holder.item);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_goldcoin_exchange_item)
        LinearLayout llGoldcoinExchangeItem;
        @BindView(R.id.tv_credit1)
        TextView tvCredit1;
        @BindView(R.id.tv_credit2)
        TextView tvCredit2;
        AccountGoldcoinExchangeEntity.DataBean.ComboBean item;

        ItemViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setTag(this);
            itemView.setOnClickListener(listener);
        }
    }
}
