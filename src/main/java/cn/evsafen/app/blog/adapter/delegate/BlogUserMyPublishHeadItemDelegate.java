/*
 * Shows the head row from a BlogUserPublishHead: the avatar through ImageLoader, the nickname and
 * the two counts. It takes no listener and sets none, so the row does not react to taps, and
 * getSpanCount makes it fill a full grid row.
 */
package cn.evsafen.app.blog.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.model.BlogUserPublishHead;
import cn.evsafen.app.common.util.ImageLoader;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * Head row of the signed-in user's own blog list: avatar, nickname, follow and fan counts.
 */
public class BlogUserMyPublishHeadItemDelegate
        extends ItemViewDelegate<BlogUserPublishHead, BlogUserMyPublishHeadItemDelegate.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.blog_user_my_publish_header_item, parent, false));
    }

    @Override
    public void onBindViewHolder(List<?> dataSource, BlogUserPublishHead item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        ImageLoader.getInstance().loadImage(item.getAvatar(), holder.ivAvatar, R.drawable.default_avatar);
        holder.tvName.setText(item.getNickName());
        // The counts are turned into Strings first because TextView.setText(int) would treat a
        // number as a string resource id and try to look it up.
        holder.tvFollows.setText(String.valueOf(item.getFollows()));
        holder.tvFans.setText(String.valueOf(item.getFans()));
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof BlogUserPublishHead;
    }

    @Override
    public int getSpanCount(GridLayoutManager layoutManager) {
        // Returning the manager's full span count makes the head take a whole row; with 3 spans it
        // uses all 3.
        return layoutManager.getSpanCount();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_follows)
        TextView tvFollows;
        @BindView(R.id.tv_fans)
        TextView tvFans;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView; without this they stay null and
            // onBindViewHolder would fail on the first setText.
            ButterKnife.bind(this, itemView);
        }
    }
}
