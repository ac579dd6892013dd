/*
 * Lists users with avatar, nickname and address, and opens a user's publications on tap. Each row
 * is wired to this delegate's onClick and tagged with its holder, so the click reaches the User
 * last bound to that row. Every user goes to BlogUserPublishActivity; there is no expert branch as
 * in the fans row.
 */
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
import cn.evsafen.app.account.model.User;
import cn.evsafen.app.blog.component.activity.BlogUserPublishActivity;
import cn.evsafen.app.common.util.ImageLoader;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * A user row of the service log detail: avatar, nickname and address; tapping it opens the user's
 * publications.
 */
public class AccountUserListItemDelegate extends ItemViewDelegate<User, AccountUserListItemDelegate.ItemViewHolder> implements View.OnClickListener {

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.account_user_list_item, root, false), this);
    }

    @Override
    public void onBindViewHolder(List<?> datas, User item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        holder.item = item;
        ImageLoader.getInstance().loadImage(item.getAvatar(), holder.ivAvatar, R.drawable.default_avatar);
        holder.tvNickname.setText(item.getNickName());
        holder.tvAddress.setText(item.getAddress());
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof User;
    }

    @Override
    public void onClick(View view) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        // Passes both the id and the nickname of the bound user.
        BlogUserPublishActivity.startActivity(view.getContext(), holder.item.getId(), holder.item.getNickName());
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        User item;

        ItemViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The tag ties the clicked view to this holder for onClick.
            itemView.setTag(this);
            itemView.setOnClickListener(listener);
        }
    }
}
