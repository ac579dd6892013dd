/*
 * Renders ServiceRecordDetail items as phone or video consultation rows. Binding first builds a
 * new ServiceRecordDetail from the item's nested ServiceRecord through PojoConvertUtil and passes
 * that to the parent, which fills the shared media part. The order views are then drawn from the
 * nested ServiceOrder. When there is no order or no order id, every order view is reset, because
 * RecyclerView reuses holders and would otherwise keep the previous row's values.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.ServiceOrder;
import cn.evsafen.app.account.model.ServiceRecord;
import cn.evsafen.app.account.model.ServiceRecordDetail;
import cn.evsafen.app.common.adapter.delegate.CommonPublishMediaItemDelegate;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.PojoConvertUtil;

import com.luck.picture.lib.tools.DateUtils;

import java.util.List;

public class AccountServiceLogDetailTelVideoDelegate
        extends CommonPublishMediaItemDelegate<ServiceRecordDetail, AccountServiceLogDetailTelVideoDelegate.ItemViewHolder> {

    /**
     * 构造函数
     *
     * @param context
     * @param onRecycleItemListener
     */
    public AccountServiceLogDetailTelVideoDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener) {
        super(context, onRecycleItemListener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.account_activity_service_log_tel_video_item, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(List<?> dataSource, ServiceRecordDetail currentItem, RecyclerView.Adapter adapter, ItemViewHolder itemViewHolder, int pos) {

        // serviceRecord is used without a null check, both for conversion and for getOrderId
        // below, so every item passed here must carry one.
        ServiceRecord serviceRecord = currentItem.getServiceRecord();
        // The parent receives this converted object, not currentItem, so its media binding works
        // on the record's data rather than on the wrapper.
        ServiceRecordDetail convertServiceRecordDetail = PojoConvertUtil.convertPojo(serviceRecord, ServiceRecordDetail.class);

        super.onBindViewHolder(dataSource, convertServiceRecordDetail, adapter, itemViewHolder, pos);

        ServiceOrder serviceOrder = currentItem.getServiceOrder();
        // Order views are filled only when an order object exists and NumericUtil.isEmpty does not
        // flag the record's order id. Otherwise the else branch blanks them.
        if (serviceOrder != null && !NumericUtil.isEmpty(serviceRecord.getOrderId())) {
            // 类型 2 为视频咨询，其余按电话咨询显示
            if (serviceOrder.getType().intValue() == 2) {
                // getType() is unboxed with intValue(), so an order reaching this branch must
                // carry a non-null type.
                itemViewHolder.ivOrderTypeIcon.setImageDrawable(ContextCompat.getDrawable(itemViewHolder.ivOrderTypeIcon.getContext(), R.drawable.icon_video_white));
                itemViewHolder.tvOrderTypeText.setText("视频咨询");
            } else {
                itemViewHolder.ivOrderTypeIcon.setImageDrawable(ContextCompat.getDrawable(itemViewHolder.ivOrderTypeIcon.getContext(), R.drawable.icon_phone_white));
                itemViewHolder.tvOrderTypeText.setText("电话咨询");
            }
            itemViewHolder.tvOrderCreateTime.setText(serviceOrder.getCreateTime());
            // The duration row is shown only when NumericUtil.isEmpty does not flag the duration.
            if (!NumericUtil.isEmpty(serviceOrder.getDuration())) {
                // The duration is unboxed to an int and handed to DateUtils.timeParseSecond, whose
                // text is shown as is.
                itemViewHolder.tvOrderDuration.setText(DateUtils.timeParseSecond(serviceOrder.getDuration().intValue()));
                itemViewHolder.llOrderDuration.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's space, so rows with and without a
                // duration keep the same height.
                itemViewHolder.llOrderDuration.setVisibility(View.INVISIBLE);
            }
            // The address comes from the service record, not from the order.
            itemViewHolder.tvServiceRecordAddress.setText(serviceRecord.getAddress());
        } else {
            itemViewHolder.ivOrderTypeIcon.setImageDrawable(null);
            itemViewHolder.tvOrderTypeText.setText("");
            itemViewHolder.tvOrderCreateTime.setText("");
            itemViewHolder.tvOrderDuration.setText("");
            // Uses the same INVISIBLE state as the no-duration case, so both paths leave the
            // layout the same size.
            itemViewHolder.llOrderDuration.setVisibility(View.INVISIBLE);
            itemViewHolder.tvServiceRecordAddress.setText("");
        }

    }

    @Override
    public boolean isForViewType(@NonNull Object currentObject) {
        // Every ServiceRecordDetail is accepted, whether or not it carries an order. The
        // order-less case is handled while binding.
        if (currentObject instanceof ServiceRecordDetail) {
            return true;
        }
        return false;
    }

    /**
     * Adds the order views and the record address to the media views of the parent holder. The
     * fields are filled by the matching ViewBinding class.
     */
    static class ItemViewHolder extends CommonPublishMediaItemViewHolder {

        @BindView(R.id.iv_order_type_icon)
        ImageView ivOrderTypeIcon;
        @BindView(R.id.tv_order_type_text)
        TextView tvOrderTypeText;
        @BindView(R.id.tv_order_create_time)
        TextView tvOrderCreateTime;
        /**
         * The container shown or hidden around tvOrderDuration, so its label and value appear or
         * vanish together.
         */
        @BindView(R.id.ll_order_duration)
        LinearLayout llOrderDuration;
        @BindView(R.id.tv_order_duration)
        TextView tvOrderDuration;

        @BindView(R.id.ll_service_record_info)
        LinearLayout llServiceRecordInfo;
        @BindView(R.id.tv_service_record_address)
        TextView tvServiceRecordAddress;


        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
