/*
 * Renders one comment per row in a blog's comment list and turns taps into callbacks.
 * onCreateViewHolder inflates the row, and the holder binds its text view. onBindViewHolder gives
 * the comment to that view and attaches a listener. On a blank click, the comment's fields, the
 * blog id given at construction and the row's current position are packed into a CallbackData and
 * sent to the optional item listener.
 */
package cn.evsafen.app.blog.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.listener.TextBlankClickListener;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.widget.CommentTextView;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

public class BlogDetailCommentItemDelegate extends ItemViewDelegate<Comment, BlogDetailCommentItemDelegate.ItemViewHolder> {

    protected OnRecycleItemListener recycleItemListener;
    protected Context mContext;
    /**
     * Shared by every row and copied into each callback; it may be null.
     */
    private Integer blogId;
    public BlogDetailCommentItemDelegate(Context context, @Nullable OnRecycleItemListener listener, Integer blogId) {
        mContext = context;
        recycleItemListener = listener;
        this.blogId = blogId;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.blog_list_comment_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(List<?> datas, final Comment item, RecyclerView.Adapter adapter, final ItemViewHolder holder, int position) {
        holder.tvCommentText.setReply(item);
        holder.tvCommentText.setListener(new TextBlankClickListener() {
            @Override
            public void onBlankClick(View v) {
                // Without a listener, blank clicks do nothing.
                if (recycleItemListener != null) {
                    BlogListItemDelegate.CallbackData callbackData = new BlogListItemDelegate.CallbackData();
                    callbackData.setId(item.getId());
                    callbackData.setBlogId(blogId);
                    callbackData.setUserId(item.getUserId());
                    callbackData.setUserNickName(item.getUserNickName());
                    callbackData.setContent(item.getContent());
                    // The position is read at click time, not bind time, because the row may have
                    // moved since binding. It can be RecyclerView.NO_POSITION while the row is
                    // being removed.
                    callbackData.setPosition(holder.getAdapterPosition());
                    recycleItemListener.onRecycleItemClick(v, callbackData);
                }
            }

            @Override
            public void onLongClick(View view) {

            }
        });
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Comment;
    }

    @Override
    public int getSpanCount(GridLayoutManager layoutManager) {
        return layoutManager.getSpanCount();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_comment_text)
        CommentTextView tvCommentText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
