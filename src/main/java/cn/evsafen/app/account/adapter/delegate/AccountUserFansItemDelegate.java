/*
 * Renders fan and followed-user rows and routes taps by whether the user is an expert. Unlike the
 * other delegates, the click handler lives in the holder: each holder listens to its own row and
 * reads the item last bound into it, so no view tag is needed. Both decisions come from
 * getIsExpert(): binding uses it to decide whether the expertise line appears, and the click uses
 * it to decide which screen opens.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.blog.component.activity.BlogUserPublishActivity;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.home.component.activity.ExpertDetailActivity;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * A row of 粉丝 (and of 关注的用户, see {@link AccountUserFollowItemDelegate}): avatar, nickname,
 * address and, for an expert, the industries he is good at.
 * Tapping it opens the expert's page, or the user's publications for other users.
 */
public class AccountUserFansItemDelegate extends ItemViewDelegate<UserDetail, AccountUserFansItemDelegate.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.account_fans_item, root, false));
    }

    @Override
    public void onBindViewHolder(List<?> datas, UserDetail item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        holder.item = item;
        ImageLoader.getInstance().loadImage(item.getAvatar(), holder.ivAvatar, R.drawable.default_avatar);
        holder.tvNickname.setText(item.getNickName());
        holder.tvAddress.setText(item.getAddress());
        // Expertise is shown only when isExpert is 1 and expert info exists. A non-expert, or an
        // expert without info, gets null here.
        String majorGood = item.getIsExpert() == 1 && item.getExpertInfo() != null ? item.getExpertInfo().getMajorGood() : null;
        holder.tvMajorGood.setText(majorGood);
        // A null or empty majorGood hides the line, so a recycled row showing a non-expert never
        // keeps an earlier expert's text.
        holder.tvMajorGood.setVisibility(TextUtils.isEmpty(majorGood) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof UserDetail;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_major_good)
        TextView tvMajorGood;
        UserDetail item;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder handles its own clicks and reads its item field, which onBindViewHolder
            // sets before the row is shown.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // isExpert 1 opens the expert page by id. Any other value opens the user's publication
            // list, passing the nickname too.
            if (item.getIsExpert() == 1) {
                ExpertDetailActivity.startActivity(view.getContext(), item.getId());
            } else {
                BlogUserPublishActivity.startActivity(view.getContext(), item.getId(), item.getNickName());
            }
        }
    }
}
