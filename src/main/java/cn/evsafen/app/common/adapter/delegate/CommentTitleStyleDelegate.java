/*
 * Renders the header row of a comment list, showing a title and a total count. The holder binds
 * both TextViews through ButterKnife when it is created. Each bind writes the item's title and its
 * total, wrapped in parentheses.
 */
package cn.evsafen.app.common.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.common.model.CommentTitle;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

public class CommentTitleStyleDelegate extends ItemViewDelegate<CommentTitle, CommentTitleStyleDelegate.CommentTitleVH> {

    @Override
    public CommentTitleVH onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.comment_title_style, viewGroup, false);
        CommentTitleVH vh = new CommentTitleVH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(List<?> list, @NonNull CommentTitle commentTitle, RecyclerView.Adapter adapter, @NonNull CommentTitleVH holder, int position) {
        holder.tvCommentTitle.setText(commentTitle.getTitle());
        // %s formats the total inside parentheses. For example, a total of 12 shows as "(12)".
        holder.tvCommentCount.setText(String.format("(%s)", commentTitle.getTotal()));
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof CommentTitle;
    }

    static class CommentTitleVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_comment_head_title)
        TextView tvCommentTitle;
        @BindView(R.id.tv_comment_head_count)
        TextView tvCommentCount;

        public CommentTitleVH(View itemView) {
            super(itemView);
            // Assigns tvCommentTitle and tvCommentCount from the item view. These must be set
            // before onBindViewHolder uses them.
            ButterKnife.bind(this, itemView);
        }
    }
}
