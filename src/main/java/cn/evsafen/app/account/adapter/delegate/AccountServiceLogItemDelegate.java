package cn.evsafen.app.account.adapter.delegate;

import android.support.annotation.NonNull;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountServiceLogDetailActivity;
import cn.evsafen.app.account.model.ServiceRecord;
import cn.evsafen.app.common.util.ImageLoader;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * A service record an expert wrote for me: the expert, the record and its time; tapping it opens
 * the records between me and that expert. The expert's side ({@link AccountExpertServiceLogItemDelegate})
 * shows the user instead.
 */
public class AccountServiceLogItemDelegate extends ItemViewDelegate<ServiceRecord, AccountServiceLogItemDelegate.ItemViewHolder> implements View.OnClickListener {

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.account_service_log_item, root, false), this);
    }

    @Override
    public void onBindViewHolder(List<?> datas, ServiceRecord item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        holder.item = item;
        ImageLoader.getInstance().loadImage(photo(item), holder.ivPhoto, R.drawable.default_avatar);
        holder.tvName.setText(name(item));
        holder.tvContent.setText(item.getContent());
        holder.tvCreateTime.setText(item.getCreateTime());
    }

    /** The photo of the other person of the record. */
    protected String photo(ServiceRecord item) {
        return item.getExpertPhoto();
    }

    /** The name of the other person of the record. */
    protected String name(ServiceRecord item) {
        return item.getExpertName();
    }

    /** Opens the records between me and the other person of record {@code id}. */
    protected void openDetail(Context context, Integer id) {
        AccountServiceLogDetailActivity.startActivity(context, id);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof ServiceRecord;
    }

    @Override
    public void onClick(View view) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        openDetail(view.getContext(), holder.item.getId());
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_photo)
        ImageView ivPhoto;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_create_time)
        TextView tvCreateTime;
        ServiceRecord item;

        ItemViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setTag(this);
            itemView.setOnClickListener(listener);
        }
    }
}
