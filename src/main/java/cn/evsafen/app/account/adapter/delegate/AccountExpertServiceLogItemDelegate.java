package cn.evsafen.app.account.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountExpertServiceLogDetailActivity;
import cn.evsafen.app.account.model.ServiceRecord;
import cn.evsafen.app.common.util.ImageLoader;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * A service record I wrote as an expert: the user, the record and its time; tapping it opens the
 * records between me and that user.
 */
public class AccountExpertServiceLogItemDelegate extends ItemViewDelegate<ServiceRecord, AccountExpertServiceLogItemDelegate.ItemViewHolder> implements View.OnClickListener {

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.account_expert_service_log_item, root, false), this);
    }

    @Override
    public void onBindViewHolder(List<?> datas, ServiceRecord item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        holder.item = item;
        ImageLoader.getInstance().loadImage(item.getUserAvatar(), holder.ivAvatar, R.drawable.default_avatar);
        holder.tvNickname.setText(item.getUserNickName());
        holder.tvContent.setText(item.getContent());
        holder.tvCreateTime.setText(item.getCreateTime());
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof ServiceRecord;
    }

    @Override
    public void onClick(View view) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        AccountExpertServiceLogDetailActivity.startActivity(view.getContext(), holder.item.getId());
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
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
