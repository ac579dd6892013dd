/*
 * Renders ServiceOrder items as order rows, and routes taps either to the caller's listener or to
 * the order detail screen. onCreateViewHolder inflates a row and builds an ItemViewHolder that
 * carries the context, the listener and the isExpert flag. onBindViewHolder fills the texts and
 * shows or hides the record and evaluate controls. It sets the holder as the click listener, then
 * stores the order on the holder. The holder's onClick dispatches on the tapped view id, using the
 * order stored at the last bind.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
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
import cn.evsafen.app.account.component.activity.AccountOrderDetailActivity;
import cn.evsafen.app.account.model.ServiceOrder;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.launcher.NfbApplication;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

public class AccountOrderListItemDelegate extends ItemViewDelegate<ServiceOrder, AccountOrderListItemDelegate.ItemViewHolder> {


    /**
     * The context, the nullable listener and the isExpert flag are fixed at construction. Each new
     * holder receives them, so they must not change afterwards.
     */
    private Context mContext;
    private OnRecycleItemListener recycleItemListener;
    private boolean isExpert;

    public AccountOrderListItemDelegate(Context context, @Nullable OnRecycleItemListener clickListener,
                                        boolean isExpert) {
        mContext = context;
        recycleItemListener = clickListener;
        this.isExpert = isExpert;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        // Passing false keeps the inflated row unattached, so the list can attach it itself.
        View view = inflater.inflate(R.layout.account_activity_order_item, root, false);
        return new ItemViewHolder(view, mContext, recycleItemListener, isExpert);
    }

    @Override
    public void onBindViewHolder(List<?> datas, ServiceOrder item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {

        holder.tvCreateTime.setText(item.getCreateTime());
        holder.tvTypeName.setText(item.getTypeName());

        holder.tvStatusText.setText(item.getStatusText());

        // A tap on the whole row reaches the holder's default branch and opens the order detail
        // screen.
        holder.itemView.setOnClickListener(holder);

        if (isExpert) {
            holder.tvUserNickName.setText(item.getUserNickName());
            // The record control is shown only when status is true and record is false. For
            // example, status true and record false shows it, while status true and record true
            // hides it.
            boolean completed = item.isStatus() && !item.isRecord();
            // Both branches set visibility, so a recycled holder never keeps the previous row's
            // record button state.
            if (completed) {
                holder.llOrderRecord.setVisibility(View.VISIBLE);
                holder.llOrderRecord.setOnClickListener(holder);
            } else {
                holder.llOrderRecord.setVisibility(View.GONE);
            }
        } else {
            // For a user viewer, the name shown is the expert's, and the record control is always
            // hidden.
            holder.tvUserNickName.setText(item.getExpertName());
            holder.llOrderRecord.setVisibility(View.GONE);
            holder.llOrderDetails.setOnClickListener(holder);
            // An evaluated order shows the fixed evaluated label and hides the go-evaluate
            // control. Otherwise the reverse happens, and the go control gets the holder as its
            // click listener.
            if (item.isEvaluate()) {
                holder.evaluateDone();
            } else {
                holder.tvEvaluateText.setVisibility(View.GONE);
                holder.tvEvaluateGo.setVisibility(View.VISIBLE);
                holder.tvEvaluateGo.setOnClickListener(holder);
            }
        }

        // A type value of exactly 2 picks icon_video_green; every other value, unknown ones
        // included, falls back to icon_pnone_green.
        if (item.getType() == 2) {
            holder.ivImgType.setImageDrawable(ContextCompat.getDrawable(holder.ivImgType.getContext(), R
                    .drawable.icon_video_green));
        } else {
            holder.ivImgType.setImageDrawable(ContextCompat.getDrawable(holder.ivImgType.getContext(), R
                    .drawable.icon_pnone_green));
        }


        // A null or empty type name makes the text INVISIBLE rather than GONE, so the row keeps
        // its layout space.
        if (item.getTypeName() != null && item.getTypeName().length() > 0) {
            holder.tvTypeName.setVisibility(View.VISIBLE);
        } else {
            holder.tvTypeName.setVisibility(View.INVISIBLE);

        }

        // The order is stored last. Clicks use whatever item was bound most recently, and taps
        // before the first bind are ignored because item is still null.
        holder.setItem(item);
    }


    @Override
    public int getSpanCount(GridLayoutManager layoutManager) {
        return layoutManager.getSpanCount();
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof ServiceOrder;
    }

    /**
     * Holds the row's views and acts as the click listener for the row, the details area, the
     * record control and the go-evaluate control.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ll_order_details)
        LinearLayout llOrderDetails;
        @BindView(R.id.ll_order_record)
        LinearLayout llOrderRecord;
        @BindView(R.id.iv_imgType)
        ImageView ivImgType;
        @BindView(R.id.tv_createTime)
        TextView tvCreateTime;
        @BindView(R.id.tv_typeName)
        TextView tvTypeName;
        @BindView(R.id.tv_statusText)
        TextView tvStatusText;
        @BindView(R.id.tv_evaluate_text)
        TextView tvEvaluateText;
        @BindView(R.id.tv_evaluate_go)
        TextView tvEvaluateGo;
        @BindView(R.id.tv_userNickName)
        TextView tvUserNickName;

        /**
         * The order shown in the row, set by setItem at the end of each bind and read by onClick.
         */
        private ServiceOrder item;
        private Context mContext;
        private OnRecycleItemListener recycleItemListener;
        private boolean isExpert;


        public ItemViewHolder(View itemView, Context context, @Nullable OnRecycleItemListener recycleItemListener,
                              boolean isExpert) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields through the matching ViewBinding class;
            // without it, every view field stays null.
            ButterKnife.bind(this, itemView);
            mContext = context;
            this.recycleItemListener = recycleItemListener;
            this.isExpert = isExpert;
        }

        /**
         * Switches the row to its evaluated state by showing the label and hiding the go-evaluate
         * control.
         */
        public void evaluateDone() {
            tvEvaluateText.setText("已评价");
            tvEvaluateText.setVisibility(View.VISIBLE);
            tvEvaluateGo.setVisibility(View.GONE);
        }

        public void setItem(ServiceOrder item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // If no item has been bound yet, the click is dropped so that no null order reaches
            // the listener or the detail screen.
            if (item != null) {
                switch (view.getId()) {
                    case R.id.ll_order_record:
                        if (recycleItemListener != null) {
                            recycleItemListener.onRecycleItemClick(view, item);
                        }
                        break;
                    case R.id.tv_evaluate_go:
                        if (recycleItemListener != null) {
                            // The holder's current adapter position goes into the static
                            // NfbApplication.adapterPosition before the listener runs, so later
                            // code can find this row again.
                            NfbApplication.adapterPosition = getAdapterPosition();
                            recycleItemListener.onRecycleItemClick(view, item);
                        }
                        break;
                    // Any other view that uses this holder as its listener, meaning the whole row
                    // or the details area, opens AccountOrderDetailActivity with the order id and
                    // the holder's isExpert.
                    default:
                        AccountOrderDetailActivity.startActivity(view.getContext(), item.getId(), isExpert);
                        break;
                }
            }
        }
    }
}
