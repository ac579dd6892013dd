/*
 * Renders a BlogUserPublishHead item as a header row in a RecyclerView built from item delegates.
 * isForViewType selects this delegate for any instance of that class. onCreateViewHolder inflates
 * the header layout into an ItemViewHolder, whose constructor binds the view fields, and
 * onBindViewHolder fills in the avatar, name, counts and follow label. Clicks on the two button
 * containers are forwarded to the optional listener together with the item's id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.model.BlogUserPublishHead;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.util.ImageLoader;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

public class BlogUserPublishHeadItemDelegate
        extends ItemViewDelegate<BlogUserPublishHead, BlogUserPublishHeadItemDelegate.ItemViewHolder> {

    private Context mContext;
    /**
     * May be null; onBindViewHolder checks it on every click instead of at construction.
     */
    private OnRecycleItemListener recycleItemListener;

    public BlogUserPublishHeadItemDelegate(Context context, @Nullable OnRecycleItemListener listener) {
        this.mContext = context;
        this.recycleItemListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.blog_user_publish_header_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(List<?> dataSource, BlogUserPublishHead item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        ImageLoader.getInstance().loadImage(item.getAvatar(), holder.ivAvatar, R.drawable.default_avatar);
        holder.tvName.setText(item.getNickName());
        // Counts pass through String.valueOf so setText receives text; a bare int argument would
        // select the resource-id overload of setText.
        holder.tvFollows.setText(String.valueOf(item.getFollows()));
        holder.tvFans.setText(String.valueOf(item.getFans()));
        // Set on every bind because holders are reused: a holder last showing a followed user must
        // be reset when it shows another.
        holder.tvJournalFollow.setText(item.isFollow() ? "已关注" : "关注");

        // One listener serves both buttons and reports only the clicked view and the item's id,
        // not the position. The view passed in is therefore the only thing that tells the two
        // buttons apart.
        View.OnClickListener btnClickListener = v -> {
            if (recycleItemListener != null) {
                recycleItemListener.onRecycleItemClick(v, item.getId());
            }
        };
        // Listeners are replaced on every bind so a recycled holder reports the id of the item it
        // now shows.
        holder.llBtnIm.setOnClickListener(btnClickListener);
        holder.llBtnFollow.setOnClickListener(btnClickListener);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof BlogUserPublishHead;
    }

    @Override
    public int getSpanCount(GridLayoutManager layoutManager) {
        // Returns the grid's total span count; if the adapter uses this as the item's span size,
        // the header covers the whole row.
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
        @BindView(R.id.ll_btn_im)
        LinearLayout llBtnIm;
        @BindView(R.id.ll_btn_follow)
        LinearLayout llBtnFollow;
        @BindView(R.id.tv_journal_follow)
        TextView tvJournalFollow;
        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView, so a layout missing any of the seven ids
            // fails here rather than at bind time.
            ButterKnife.bind(this, itemView);
        }
    }
}
