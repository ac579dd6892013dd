/*
 * Binds a Blog row by reusing the shared media-item delegate and holder for the common parts. The
 * base bind runs first, then this class fills the date and sets two listeners. Both listeners call
 * onRecycleItemClick with the same position, so the receiver can tell a tap from a long press only
 * by the view passed in.
 */
package cn.evsafen.app.blog.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.common.adapter.delegate.CommonPublishMediaItemDelegate;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;

import java.util.List;

/**
 * A post in a user's own list: date, text and media. A tap on the post (ll_blog_detail) and a
 * long press on the row (ll_blog_user_publish_item) reach the listener with the row's adapter
 * position as an Integer.
 */
public class BlogUserItemDelegate extends CommonPublishMediaItemDelegate<Blog, BlogUserItemDelegate.ItemViewHolder> {

    public BlogUserItemDelegate(Context context, @Nullable OnRecycleItemListener recycleItemListener) {
        super(context, recycleItemListener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return new ItemViewHolder(layoutInflater.inflate(R.layout.blog_user_publish_item, parent, false));
    }

    @Override
    public void onBindViewHolder(List<?> dataSource, Blog item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        super.onBindViewHolder(dataSource, item, adapter, holder, position);
        // createTime is shown as stored in the Blog, with no date formatting.
        holder.tvDatetime.setText(item.getCreateTime());
        // Listeners are set anew on every bind and replace those of the holder's previous item.
        // The position is read at click time via getAdapterPosition, so it stays right after
        // inserts or removals, and it is RecyclerView.NO_POSITION (-1) if the row is being
        // removed.
        holder.llBlogDetail.setOnClickListener(v -> {
            if (recycleItemListener != null) {
                recycleItemListener.onRecycleItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (recycleItemListener != null) {
                recycleItemListener.onRecycleItemClick(v, holder.getAdapterPosition());
            }
            // Returning true consumes the long press, so no click fires after it.
            return true;
        });
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Blog;
    }

    static class ItemViewHolder extends CommonPublishMediaItemViewHolder {
        @BindView(R.id.tv_datetime)
        TextView tvDatetime;
        @BindView(R.id.ll_blog_detail)
        LinearLayout llBlogDetail;

        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
