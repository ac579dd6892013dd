/*
 * Displays one invited user per row with avatar, nickname, phone number and registration time. It
 * has no click handling: holders set neither a tag nor a listener. The avatar is loaded through
 * the shared ImageLoader, with the default avatar drawable passed along with the URL.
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
import cn.evsafen.app.common.util.ImageLoader;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * A user who registered through my share link: avatar, nickname, phone and registration time.
 */
public class AccountShareFriendstemDelegate extends ItemViewDelegate<User, AccountShareFriendstemDelegate.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.account_share_friends_item, root, false));
    }

    @Override
    public void onBindViewHolder(List<?> datas, User item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        holder.item = item;
        ImageLoader.getInstance().loadImage(item.getAvatar(), holder.ivAvatar, R.drawable.default_avatar);
        holder.tvNickname.setText(item.getNickName());
        holder.tvMobile.setText(item.getMobile());
        holder.tvRegTime.setText(item.getRegTime());
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // Uses the same instanceof User test as AccountUserListItemDelegate.
        return item instanceof User;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_mobile)
        TextView tvMobile;
        @BindView(R.id.tv_reg_time)
        TextView tvRegTime;
        User item;

        /**
         * Only binds views; rows are not clickable.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
