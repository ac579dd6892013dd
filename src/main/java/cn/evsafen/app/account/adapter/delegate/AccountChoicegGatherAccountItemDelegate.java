/*
 * Lists payout accounts and reports the tapped one to a listener supplied by the caller.
 * onCreateViewHolder wires each row to this delegate's onClick, and the holder tags the row with
 * itself so the click can recover the bound account. onBindViewHolder picks an icon from the
 * account's pay method and fills in the name and number. What happens after a choice is left
 * entirely to the listener.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.account.entities.AccountChoicegGatherAccountEntity;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * A payout account: its kind (bank card, Alipay, WeChat), name and number; tapping it hands the
 * account to the listener.
 */
public class AccountChoicegGatherAccountItemDelegate extends ItemViewDelegate<AccountChoicegGatherAccountEntity.DataBean, AccountChoicegGatherAccountItemDelegate.ItemViewHolder> implements View.OnClickListener {

    /**
     * Nullable; when it is null, taps do nothing.
     */
    private OnRecycleItemListener recycleItemListener;

    /**
     * The context argument is not used; only the listener is kept.
     */
    public AccountChoicegGatherAccountItemDelegate(Context context, @Nullable OnRecycleItemListener clickListener) {
        recycleItemListener = clickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.account_choiceg_gather_account_item, root, false), this);
    }

    @Override
    public void onBindViewHolder(List<?> datas, AccountChoicegGatherAccountEntity.DataBean item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        holder.item = item;
        // Pay method 1 maps to the Alipay icon and 2 to the WeChat icon. Every other value,
        // including 0 or an unknown code, falls back to the bank-card icon.
        holder.ivPayMethod.setImageResource(item.getPayMethod() == 1 ? R.drawable.alipay
                : item.getPayMethod() == 2 ? R.drawable.wechat : R.drawable.bank_card);
        holder.tvCardName.setText(item.getCardName());
        holder.tvBankCard.setText(item.getBankCard());
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof AccountChoicegGatherAccountEntity.DataBean;
    }

    @Override
    public void onClick(View view) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        if (recycleItemListener != null) {
            // Hands over the whole account object, unlike the collected-records row, which passes
            // only an id.
            recycleItemListener.onRecycleItemClick(view, holder.item);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_bank_card_choose_submit)
        LinearLayout llBankCardChooseSubmit;
        @BindView(R.id.iv_pay_method)
        ImageView ivPayMethod;
        @BindView(R.id.tv_card_name)
        TextView tvCardName;
        @BindView(R.id.tv_bank_card)
        TextView tvBankCard;
        AccountChoicegGatherAccountEntity.DataBean item;

        ItemViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The tag lets onClick recover this holder, and so the account, from the clicked view.
            itemView.setTag(this);
            itemView.setOnClickListener(listener);
        }
    }
}
