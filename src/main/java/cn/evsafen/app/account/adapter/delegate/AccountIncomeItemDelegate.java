/*
 * Renders one income or spending record per row and has no click handling. The DecimalFormat is
 * built once in the constructor from the caller's pattern and reused on every bind, so one
 * delegate instance serves one amount style. The sign of the amount decides the prefix.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.account.entities.AccountGoldcoinIncomeEntity;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A gold coin or cash movement: what it was for, when, and the amount signed and formatted with
 * the pattern given ("0" for coins, "0.00" for cash).
 */
public class AccountIncomeItemDelegate extends ItemViewDelegate<AccountGoldcoinIncomeEntity.DataBean, AccountIncomeItemDelegate.ItemViewHolder> {

    /**
     * Shared by all rows of this delegate; it is used only from onBindViewHolder.
     */
    private DecimalFormat format;

    public AccountIncomeItemDelegate(String pattern) {
        format = new DecimalFormat(pattern);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.account_income_item, root, false));
    }

    @Override
    public void onBindViewHolder(List<?> datas, AccountGoldcoinIncomeEntity.DataBean item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        holder.item = item;
        holder.tvRemark.setText(item.getRemark());
        holder.tvCreateTime.setText(item.getCreateTime());
        // Positive amounts get an explicit "+". Negative amounts keep the minus sign DecimalFormat
        // prints, and zero gets no sign. With pattern "0.00", 12.5 shows "+12.50" and -3 shows
        // "-3.00".
        holder.tvAmount.setText((item.getAmount() > 0 ? "+" : "") + format.format(item.getAmount()));
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof AccountGoldcoinIncomeEntity.DataBean;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_remark)
        TextView tvRemark;
        @BindView(R.id.tv_create_time)
        TextView tvCreateTime;
        @BindView(R.id.tv_amount)
        TextView tvAmount;
        AccountGoldcoinIncomeEntity.DataBean item;

        /**
         * No click listener or tag is set, so rows only display data.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
